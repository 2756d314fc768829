/*
 * Writes DBGamingBonus objects into the store through a sequence of native collect calls. put()
 * sends twelve strings in three batches of four, because each collect400000 call takes four
 * strings. A final call then sends count and the activableByUser flag, completes the write and
 * returns the assigned id, which is stored back on the object. Property ids come from
 * DBGamingBonus_, and Factory builds one cursor per transaction.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBGamingBonusCursor extends Cursor<DBGamingBonus> {
    private static final DBGamingBonus_.DBGamingBonusIdGetter ID_GETTER = DBGamingBonus_.__ID_GETTER;

    /**
     * Property ids (2 to 15) are copied from the metadata constants, so put() stays in step with
     * DBGamingBonus_.
     */
    private final static int __ID_id = DBGamingBonus_.id.id;
    private final static int __ID_type = DBGamingBonus_.type.id;
    private final static int __ID_title = DBGamingBonus_.title.id;
    private final static int __ID_description = DBGamingBonus_.description.id;
    private final static int __ID_icon = DBGamingBonus_.icon.id;
    private final static int __ID_expiresAt = DBGamingBonus_.expiresAt.id;
    private final static int __ID_activateButtonLabel = DBGamingBonus_.activateButtonLabel.id;
    private final static int __ID_activatedLabel = DBGamingBonus_.activatedLabel.id;
    private final static int __ID_activatedTitle = DBGamingBonus_.activatedTitle.id;
    private final static int __ID_activatedButtonLabel = DBGamingBonus_.activatedButtonLabel.id;
    private final static int __ID_activatedButtonDeeplink = DBGamingBonus_.activatedButtonDeeplink.id;
    private final static int __ID_alreadyActivatedBonusTypeLabel = DBGamingBonus_.alreadyActivatedBonusTypeLabel.id;
    private final static int __ID_count = DBGamingBonus_.count.id;
    private final static int __ID_activableByUser = DBGamingBonus_.activableByUser.id;

    public DBGamingBonusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingBonus_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingBonus entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DBGamingBonus in the database in several chunks and stores the assigned ID on it.
     */
    @Override
    public long put(DBGamingBonus entity) {
        String id = entity.getId();
        // A null string gets id 0 instead of its property id, like the unused slots elsewhere. For
        // example, a null title gives __id3 = 0, while a set title gives 4.
        int __id1 = id != null ? __ID_id : 0;
        String type = entity.getType();
        int __id2 = type != null ? __ID_type : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String description = entity.getDescription();
        int __id4 = description != null ? __ID_description : 0;

        // The first batch must carry PUT_FLAG_FIRST and key 0. The object id is sent only with the
        // last batch.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, id, __id2, type, __id3, title, __id4, description);


        String icon = entity.getIcon();
        int __id5 = icon != null ? __ID_icon : 0;
        String expiresAt = entity.getExpiresAt();
        int __id6 = expiresAt != null ? __ID_expiresAt : 0;
        String activateButtonLabel = entity.getActivateButtonLabel();
        int __id7 = activateButtonLabel != null ? __ID_activateButtonLabel : 0;
        String activatedLabel = entity.getActivatedLabel();
        int __id8 = activatedLabel != null ? __ID_activatedLabel : 0;

        // Middle batches pass no flags and key 0, and they add to the write started above. They
        // must stay between the first and last calls.
        collect400000(cursor, 0, 0, __id5, icon, __id6, expiresAt, __id7, activateButtonLabel, __id8, activatedLabel);


        String activatedTitle = entity.getActivatedTitle();
        int __id9 = activatedTitle != null ? __ID_activatedTitle : 0;
        String activatedButtonLabel = entity.getActivatedButtonLabel();
        int __id10 = activatedButtonLabel != null ? __ID_activatedButtonLabel : 0;
        String activatedButtonDeeplink = entity.getActivatedButtonDeeplink();
        int __id11 = activatedButtonDeeplink != null ? __ID_activatedButtonDeeplink : 0;
        String alreadyActivatedBonusTypeLabel = entity.getAlreadyActivatedBonusTypeLabel();
        int __id12 = alreadyActivatedBonusTypeLabel != null ? __ID_alreadyActivatedBonusTypeLabel : 0;

        collect400000(cursor, 0, 0, __id9, activatedTitle, __id10, activatedButtonLabel, __id11, activatedButtonDeeplink, __id12, alreadyActivatedBonusTypeLabel);

        // The closing call carries PUT_FLAG_COMPLETE and the real objectId, and returns the id
        // used for the object. count and the flag are always written, with the boolean sent as 1
        // or 0. The two unused slots get id 0.
        long __assignedId = collect004000(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __ID_count, entity.getCount(), __ID_activableByUser, entity.getActivableByUser() ? 1 : 0, 0, 0, 0, 0);
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for DBGamingBonus.
     */
    static final class Factory implements CursorFactory<DBGamingBonus> {
        @Override
        public Cursor<DBGamingBonus> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingBonusCursor(tx, cursor, boxStore);
        }
    }
}
