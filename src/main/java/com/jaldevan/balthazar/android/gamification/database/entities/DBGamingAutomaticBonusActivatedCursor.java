/*
 * Writes DBGamingAutomaticBonusActivated objects into the store. put() gathers the two string
 * properties and sends them, with the object's current id, in one native collect call that both
 * starts and completes the write. It then stores the returned id on the object. Factory creates a
 * cursor per transaction and is reached through DBGamingAutomaticBonusActivated_.__CURSOR_FACTORY.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBGamingAutomaticBonusActivatedCursor extends Cursor<DBGamingAutomaticBonusActivated> {
    private static final DBGamingAutomaticBonusActivated_.DBGamingAutomaticBonusActivatedIdGetter ID_GETTER = DBGamingAutomaticBonusActivated_.__ID_GETTER;

    /**
     * Property ids (2 and 3) are read from the metadata class, so put() follows any change made
     * there.
     */
    private final static int __ID_bonusId = DBGamingAutomaticBonusActivated_.bonusId.id;
    private final static int __ID_expiresAt = DBGamingAutomaticBonusActivated_.expiresAt.id;

    public DBGamingAutomaticBonusActivatedCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingAutomaticBonusActivated_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingAutomaticBonusActivated entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DBGamingAutomaticBonusActivated in the database and stores the assigned ID on it.
     */
    @Override
    public long put(DBGamingAutomaticBonusActivated entity) {
        String bonusId = entity.getBonusId();
        // A null string is paired with id 0, the same id the unused slots get, in place of its
        // property id. For example, a set bonusId and a null expiresAt give __id1 = 2 and __id2 =
        // 0.
        int __id1 = bonusId != null ? __ID_bonusId : 0;
        String expiresAt = entity.getExpiresAt();
        int __id2 = expiresAt != null ? __ID_expiresAt : 0;

        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, bonusId, __id2, expiresAt, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for DBGamingAutomaticBonusActivated.
     */
    static final class Factory implements CursorFactory<DBGamingAutomaticBonusActivated> {
        @Override
        public Cursor<DBGamingAutomaticBonusActivated> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingAutomaticBonusActivatedCursor(tx, cursor, boxStore);
        }
    }
}
