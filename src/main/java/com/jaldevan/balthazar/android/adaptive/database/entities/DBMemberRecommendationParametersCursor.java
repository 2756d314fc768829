/*
 * Writes DBMemberRecommendationParameters objects into ObjectBox. The put method reads every field
 * from the entity and spreads the fields over three native collect calls in a fixed order. It then
 * stores the id returned by the last call back on the entity. Property ids are copied once from
 * DBMemberRecommendationParameters_ into static ints, and that class hands the nested Factory to
 * the store to create these cursors.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB entity.
 */
public final class DBMemberRecommendationParametersCursor extends Cursor<DBMemberRecommendationParameters> {

    /**
     * Shared with DBMemberRecommendationParameters_, so getId reads the same objectId field the
     * metadata marks as id.
     */
    private static final DBMemberRecommendationParameters_.DBMemberRecommendationParametersIdGetter ID_GETTER = DBMemberRecommendationParameters_.__ID_GETTER;

    /**
     * Read from the Property constants once at class load, so put does not look them up on each
     * call. They equal the property ids in the model.
     */
    private final static int __ID_isSynced = DBMemberRecommendationParameters_.isSynced.id;
    private final static int __ID_member = DBMemberRecommendationParameters_.member.id;
    private final static int __ID_id = DBMemberRecommendationParameters_.id.id;
    private final static int __ID_type = DBMemberRecommendationParameters_.type.id;
    private final static int __ID_disciplineId = DBMemberRecommendationParameters_.disciplineId.id;
    private final static int __ID_points = DBMemberRecommendationParameters_.points.id;
    private final static int __ID_maxPoints = DBMemberRecommendationParameters_.maxPoints.id;
    private final static int __ID_recommendingContentEndedAt = DBMemberRecommendationParameters_.recommendingContentEndedAt.id;
    private final static int __ID_recommendationScore = DBMemberRecommendationParameters_.recommendationScore.id;
    private final static int __ID_recommendationOpenedAt = DBMemberRecommendationParameters_.recommendationOpenedAt.id;

    public DBMemberRecommendationParametersCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMemberRecommendationParameters_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBMemberRecommendationParameters entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBMemberRecommendationParameters entity) {
        String member = entity.getMember();
        // A null member is sent with property id 0 instead of its real id, 3. The other nullable
        // fields below follow the same pattern.
        int __id3 = member != null ? __ID_member : 0;
        String id = entity.getId();
        int __id4 = id != null ? __ID_id : 0;
        String type = entity.getType();
        int __id5 = type != null ? __ID_type : 0;
        String disciplineId = entity.getDisciplineId();
        int __id6 = disciplineId != null ? __ID_disciplineId : 0;
        // The first of three calls carries the four string columns member, id, type and
        // disciplineId. It passes 0 and 1 in the positions where the last call passes the object
        // id and 2.
        collect400000(cursor, 0, 1, __id3, member, __id4, id, __id5, type, __id6, disciplineId);
        String recommendingContentEndedAt = entity.getRecommendingContentEndedAt();
        int __id9 = recommendingContentEndedAt != null ? __ID_recommendingContentEndedAt : 0;
        String recommendationOpenedAt = entity.getRecommendationOpenedAt();
        int __id11 = recommendationOpenedAt != null ? __ID_recommendationOpenedAt : 0;
        Float points = entity.getPoints();
        int __id7 = points != null ? __ID_points : 0;
        // Carries the two timestamp strings, isSynced as 1 or 0, and points. Every unused slot
        // gets id 0. isSynced always has its real id, so it is sent on every put. When points is
        // null, __id7 is 0 and the value 0 is sent with it.
        collect313311(cursor, 0, 0, __id9, __id9 != 0 ? recommendingContentEndedAt : null, __id11, __id11 != 0 ? recommendationOpenedAt : null, 0, null, 0, null, __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, __id7, __id7 != 0 ? points : 0, 0, 0);
        Float maxPoints = entity.getMaxPoints();
        int __id8 = maxPoints != null ? __ID_maxPoints : 0;
        Float recommendationScore = entity.getRecommendationScore();
        int __id10 = recommendationScore != null ? __ID_recommendationScore : 0;
        // Only this last call passes the entity's current objectId and returns the id of the
        // stored row. maxPoints and recommendationScore go through it with the same null check.
        long __assignedId = collect002033(cursor, entity.getObjectId(), 2, 0, 0, 0, 0, __id8, __id8 != 0 ? maxPoints : 0, __id10, __id10 != 0 ? recommendationScore : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the returned id back means getId, and any later put of the same object, sees the
        // id the row was stored under.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * Each createCursor call wraps the given transaction, native cursor handle and store in a new
     * cursor for this entity.
     */
    static final class Factory implements CursorFactory<DBMemberRecommendationParameters> {
        @Override
        public Cursor<DBMemberRecommendationParameters> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBMemberRecommendationParametersCursor(tx, cursor, boxStore);
        }
    }
}
