/*
 * Writes DBCoachingStats objects into an ObjectBox store through a native cursor handle. put sorts
 * the entity's fields by value type into three collect calls, using property ids read from
 * DBCoachingStats_, then copies the id the store returns back into the entity's objectId field.
 * Factory is the hook DBCoachingStats_ exposes so a cursor of this type can be created for a given
 * transaction.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor used by DBCoachingStats_.
 */
public final class DBCoachingStatsCursor extends Cursor<DBCoachingStats> {

    /**
     * Shared id reader from DBCoachingStats_; getId delegates to it, so the id always comes from
     * objectId.
     */
    private final static DBCoachingStats_.DBCoachingStatsIdGetter ID_GETTER = DBCoachingStats_.__ID_GETTER;

    /**
     * Columns are addressed by these property ids, not by position in the property list; for
     * example minutesPerWeek is the ninth property but has id 12, so reading them from
     * DBCoachingStats_ keeps both classes in step.
     */
    private final static int __ID_member = DBCoachingStats_.member.id;
    private final static int __ID_isSynced = DBCoachingStats_.isSynced.id;
    private final static int __ID_historyDate = DBCoachingStats_.historyDate.id;
    private final static int __ID_minutes = DBCoachingStats_.minutes.id;
    private final static int __ID_streak = DBCoachingStats_.streak.id;
    private final static int __ID_globalScore = DBCoachingStats_.globalScore.id;
    private final static int __ID_objectiveValue = DBCoachingStats_.objectiveValue.id;
    private final static int __ID_minutesPerWeek = DBCoachingStats_.minutesPerWeek.id;
    private final static int __ID_appId = DBCoachingStats_.appId.id;
    private final static int __ID_totalInMinutes = DBCoachingStats_.totalInMinutes.id;
    private final static int __ID_averageGrade = DBCoachingStats_.averageGrade.id;
    private final static int __ID_totalInMinutesThisWeek = DBCoachingStats_.totalInMinutesThisWeek.id;
    private final static int __ID_isTotal = DBCoachingStats_.isTotal.id;

    public DBCoachingStatsCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, DBCoachingStats_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBCoachingStats entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBCoachingStats entity) {
        String member = entity.member;
        // A null string gets id 0, which makes the collect call skip that slot instead of writing
        // it; historyDate, objectiveValue and appId follow the same rule below.
        int __id1 = member != null ? __ID_member : 0;
        String historyDate = entity.historyDate;
        int __id4 = historyDate != null ? __ID_historyDate : 0;
        String objectiveValue = entity.objectiveValue;
        int __id7 = objectiveValue != null ? __ID_objectiveValue : 0;
        String appId = entity.appId;
        int __id10 = appId != null ? __ID_appId : 0;

        // First batch carries all four string properties with PUT_FLAG_FIRST; its key is 0 because
        // only the final call supplies the entity's id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, member, __id4, historyDate,
                __id7, objectiveValue, __id10, appId);
        // Middle batch with flag 0 fills three long slots, three int slots (isSynced stored as 1
        // or 0) and the float slot; the four string/array pairs and the trailing double pair stay
        // 0/null.
        collect313311(cursor, 0, 0,
                0, null, 0, null,
                0, null, 0, null,
                __ID_minutes, entity.minutes,
                __ID_totalInMinutes, entity.totalInMinutes,
                __ID_totalInMinutesThisWeek, entity.totalInMinutesThisWeek,
                __ID_streak, entity.streak,
                __ID_minutesPerWeek, entity.minutesPerWeek,
                __ID_isSynced, entity.isSynced ? 1 : 0,
                __ID_globalScore, entity.globalScore,
                0, 0);

        // Final batch, flag 2, passes objectId and yields the stored id; isTotal goes in a spare
        // long slot and averageGrade in the float slot because the middle call's slots of those
        // types were already used.
        long __id = collect313311(cursor, entity.objectId, 2,
                0, null, 0, null,
                0, null, 0, null,
                __ID_isTotal, entity.isTotal ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __ID_averageGrade, entity.averageGrade,
                0, 0);
        // Writing the id back makes a later put of the same object update this row; when objectId
        // was 0 the store assigns a new id.
        entity.objectId = __id;

        return __id;
    }

    /**
     * Returned by DBCoachingStats_.getCursorFactory; each createCursor call wraps the given
     * transaction and native cursor handle in a new cursor.
     */
    static final class Factory implements CursorFactory<DBCoachingStats> {
        @Override
        public Cursor<DBCoachingStats> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCoachingStatsCursor(tx, cursor, boxStore);
        }
    }
}
