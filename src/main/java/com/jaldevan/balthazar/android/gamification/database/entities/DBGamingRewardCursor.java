/*
 * Writes DBGamingReward objects into the store. put sends the nullable string id and the nullable
 * Integer xp in one collect313311 call, then writes the assigned objectId back on the entity.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 * Transaction access object to query the DB.
 */
public final class DBGamingRewardCursor extends Cursor<DBGamingReward> {

    private final static DBGamingReward_.DBGamingRewardIdGetter ID_GETTER = DBGamingReward_.__ID_GETTER;

    private final static int __ID_id = DBGamingReward_.id.id;
    private final static int __ID_xp = DBGamingReward_.xp.id;

    public DBGamingRewardCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingReward_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingReward entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBGamingReward entity) {
        String id = entity.getId();
        // A property id of 0 leaves the slot unwritten, so a null id is not stored.
        int __id1 = id != null ? __ID_id : 0;

        Integer xp = entity.getXp();
        // xp is boxed and is unboxed only when __id2 is nonzero, so a null xp does not throw.
        int __id2 = xp != null ? __ID_xp : 0;

        // The string goes in the first string slot and xp in the first numeric slot. All other
        // slots carry id 0 and are ignored.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, id, 0, null, 0, null, 0, null, __id2, __id2 != 0 ? xp.intValue() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBGamingReward> {
        @Override
        public Cursor<DBGamingReward> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingRewardCursor(tx, cursor, boxStore);
        }
    }
}
