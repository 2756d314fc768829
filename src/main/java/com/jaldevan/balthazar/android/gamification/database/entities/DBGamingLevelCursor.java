/*
 * Writes DBGamingLevel objects into an ObjectBox store within a transaction. Factory creates one
 * cursor per native cursor handle. put flattens the entity's properties into a single
 * collect313311 call, labelled by the property ids taken from DBGamingLevel_, then stores the
 * returned id back on the entity.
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
public final class DBGamingLevelCursor extends Cursor<DBGamingLevel> {

    private final static DBGamingLevel_.DBGamingLevelIdGetter ID_GETTER = DBGamingLevel_.__ID_GETTER;

    private final static int __ID_level = DBGamingLevel_.level.id;
    private final static int __ID_xp = DBGamingLevel_.xp.id;
    private final static int __ID_freeBonusesAsJson = DBGamingLevel_.freeBonusesAsJson.id;
    private final static int __ID_premiumBonusesAsJson = DBGamingLevel_.premiumBonusesAsJson.id;
    private final static int __ID_membersCount = DBGamingLevel_.membersCount.id;
    private final static int __ID_hasPendingBadge = DBGamingLevel_.hasPendingBadge.id;

    public DBGamingLevelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingLevel_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingLevel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBGamingLevel entity) {
        String freeBonusesAsJson = entity.getFreeBonusesAsJson();
        // A property id of 0 marks a slot as unused, so a null JSON string is not written.
        int __id2 = freeBonusesAsJson != null ? __ID_freeBonusesAsJson : 0;
        String premiumBonusesAsJson = entity.getPremiumBonusesAsJson();
        int __id3 = premiumBonusesAsJson != null ? __ID_premiumBonusesAsJson : 0;

        Long membersCount = entity.getMembersCount();
        // membersCount is unboxed only when __id4 is nonzero, so a null count sends 0 in an
        // ignored slot instead of throwing.
        int __id4 = membersCount != null ? __ID_membersCount : 0;

        // One call holds the whole object, so FIRST and COMPLETE are passed together, and the
        // unused slots carry id 0. An objectId of 0 asks the store for a new id. hasPendingBadge
        // is sent as 1 or 0.
        long __assignedId1 = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, freeBonusesAsJson, __id3, premiumBonusesAsJson,
                0, null, 0, null,
                __id4, __id4 != 0 ? membersCount.longValue() : 0,
                __ID_level, entity.getLevel(),
                __ID_xp, entity.getXp(),
                __ID_hasPendingBadge, entity.getHasPendingBadge() ? 1 : 0,
                0, 0, 0, 0, 0, 0, 0,
                0);

        entity.setObjectId(__assignedId1);
        return __assignedId1;
    }

    static final class Factory implements CursorFactory<DBGamingLevel> {
        @Override
        public Cursor<DBGamingLevel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingLevelCursor(tx, cursor, boxStore);
        }
    }
}
