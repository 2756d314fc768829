/*
 * Writes DBChallenge entities into ObjectBox. The entity has five string properties, but the main
 * collect call has only three string slots, so put splits the write over two native calls on the
 * same cursor. The nested Factory builds this cursor for a transaction.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB
 */
public final class DBChallengeCursor extends Cursor<DBChallenge> {
    private final static DBChallenge_.DBChallengeIdGetter ID_GETTER = DBChallenge_.__ID_GETTER;

    private static final int __ID_id = DBChallenge_.id.id;
    private static final int __ID_appId = DBChallenge_.appId.id;
    private static final int __ID_disciplineId = DBChallenge_.disciplineId.id;
    private static final int __ID_title = DBChallenge_.title.id;
    private static final int __ID_iconId = DBChallenge_.iconId.id;

    public DBChallengeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBChallenge_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBChallenge entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBChallenge entity) {
        String id = entity.getId();
        // A slot id of 0 makes the native call skip that value, so null strings are not stored.
        int id1 = id != null ? __ID_id : 0;
        String appId = entity.getAppId();
        int id2 = appId != null ? __ID_appId : 0;
        String disciplineId = entity.getDisciplineId();
        int id3 = disciplineId != null ? __ID_disciplineId : 0;
        String title = entity.getTitle();
        int id4 = title != null ? __ID_title : 0;

        // This first call sends four strings in one batch and is flagged PUT_FLAG_FIRST. Its key
        // argument is 0 because the id is only taken on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, id1, id, id2, appId, id3, disciplineId, id4, title);

        String iconId = entity.getIconId();
        int id5 = iconId != null ? __ID_iconId : 0;

        long id7 = entity.getObjectId();

        // The completing call carries the fifth string, iconId, together with the real objectId
        // and PUT_FLAG_COMPLETE. The other slots get id 0, so nothing else is written. It must
        // come after the first call, which opened the object.
        long __assignedId6 = collect313311(cursor, id7, PUT_FLAG_COMPLETE,
                id5, iconId, 0, null, 0, null,
                0, null, 0, 0,
                0, 0,
                0, 0,
                0, 0, 0, 0, 0, 0, 0,
                0, 0, 0);

        // Storing the assigned id on the entity lets the next put update this row instead of
        // inserting another.
        entity.setObjectId(__assignedId6);
        return __assignedId6;
    }

    static final class Factory implements CursorFactory<DBChallenge> {
        @Override
        public Cursor<DBChallenge> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBChallengeCursor(tx, cursor, boxStore);
        }
    }
}
