/*
 * Writes DBGamingStreakHistoryDate objects, which hold two strings, into the store. Each put makes
 * one collect313311 call and copies the assigned objectId back onto the entity.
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
public final class DBGamingStreakHistoryDateCursor extends Cursor<DBGamingStreakHistoryDate> {

    private final static DBGamingStreakHistoryDate_.DBGamingStreakHistoryDateIdGetter ID_GETTER = DBGamingStreakHistoryDate_.__ID_GETTER;

    private final static int __ID_historyDate = DBGamingStreakHistoryDate_.historyDate.id;
    private final static int __ID_bonus = DBGamingStreakHistoryDate_.bonus.id;

    public DBGamingStreakHistoryDateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingStreakHistoryDate_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingStreakHistoryDate entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBGamingStreakHistoryDate entity) {
        String historyDate = entity.getHistoryDate();
        // A null historyDate gets property id 0, so the store skips that slot.
        int __id1 = historyDate != null ? __ID_historyDate : 0;

        String bonus = entity.getBonus();
        int __id2 = bonus != null ? __ID_bonus : 0;

        // historyDate and bonus fill the first two string slots. Every numeric slot carries id 0
        // because the entity has no numeric field besides objectId. FIRST together with COMPLETE
        // marks this single call as the whole put.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, historyDate, __id2, bonus, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Without this write-back, putting the same object again while it still held objectId 0
        // would insert a new record.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBGamingStreakHistoryDate> {
        @Override
        public Cursor<DBGamingStreakHistoryDate> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingStreakHistoryDateCursor(tx, cursor, boxStore);
        }
    }
}
