/*
 * Writes DBMemberAdaptiveValue entities into the ObjectBox store in two native collect calls. The
 * first carries the four string fields. The second carries the boolean and the three nullable
 * Float fields together with the object's key, and returns the key the store assigned. Only the
 * second call takes the key and yields the result that put writes back into the entity, so the
 * string call comes before it. Property ids come from the DBMemberAdaptiveValue_ metadata, which
 * exposes the nested Factory here as its cursor factory.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for DBMemberAdaptiveValue.
 */
public final class DBMemberAdaptiveValueCursor extends Cursor<DBMemberAdaptiveValue> {
    private final static DBMemberAdaptiveValue_.DBMemberAdaptiveValueIdGetter ID_GETTER = DBMemberAdaptiveValue_.__ID_GETTER;

    /**
     * Property ids do not follow declaration order; isSynced, for one, has id 9 although it is
     * declared first. Each value must therefore be paired with its own __ID constant, not with its
     * position.
     */
    private final static int __ID_isSynced = DBMemberAdaptiveValue_.isSynced.id;
    private final static int __ID_member = DBMemberAdaptiveValue_.member.id;
    private final static int __ID_chapterCategoryId = DBMemberAdaptiveValue_.chapterCategoryId.id;
    private final static int __ID_chapterCompletion = DBMemberAdaptiveValue_.chapterCompletion.id;
    private final static int __ID_chapterAverageGrade = DBMemberAdaptiveValue_.chapterAverageGrade.id;
    private final static int __ID_lastAppEventQuizDate = DBMemberAdaptiveValue_.lastAppEventQuizDate.id;
    private final static int __ID_chapterRankingScore = DBMemberAdaptiveValue_.chapterRankingScore.id;
    private final static int __ID_lastRecommendationDate = DBMemberAdaptiveValue_.lastRecommendationDate.id;

    static final class Factory implements CursorFactory<DBMemberAdaptiveValue> {
        @Override
        public Cursor<DBMemberAdaptiveValue> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBMemberAdaptiveValueCursor(tx, cursor, boxStore);
        }
    }

    public DBMemberAdaptiveValueCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMemberAdaptiveValue_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBMemberAdaptiveValue entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return value is new key 
     */
    @Override
    public final long put(DBMemberAdaptiveValue entity) {
        String member = entity.getMember();
        // As with each nullable field in this method, a null value is paired with id 0 so the
        // collect call skips that slot.
        int __id2 = member != null ? __ID_member : 0;
        String chapterCategoryId = entity.getChapterCategoryId();
        int __id3 = chapterCategoryId != null ? __ID_chapterCategoryId : 0;
        String lastAppEventQuizDate = entity.getLastAppEventQuizDate();
        int __id7 = lastAppEventQuizDate != null ? __ID_lastAppEventQuizDate : 0;
        String lastRecommendationDate = entity.getLastRecommendationDate();
        int __id8 = lastRecommendationDate != null ? __ID_lastRecommendationDate : 0;

        // This call passes key 0 and its return value is not used; the entity's key is given only
        // to the call below.
        collect400000(cursor, 0, 1,
                __id2, member, __id3, chapterCategoryId, __id7, lastAppEventQuizDate, __id8, lastRecommendationDate);

        Float chapterCompletion = entity.getChapterCompletion();
        int __id4 = chapterCompletion != null ? __ID_chapterCompletion : 0;
        Float chapterAverageGrade = entity.getChapterAverageGrade();
        int __id5 = chapterAverageGrade != null ? __ID_chapterAverageGrade : 0;
        Float chapterRankingScore = entity.getChapterRankingScore();
        int __id6 = chapterRankingScore != null ? __ID_chapterRankingScore : 0;
        // isSynced is primitive, so it is always written under its real id as 1 or 0. The
        // ternaries guard each Float: when it is null its id is 0 and the literal 0 is passed
        // instead, so the null is never unboxed, which would throw NullPointerException. For
        // example, a null chapterAverageGrade gives __id5 = 0 and a value slot of 0. The trailing
        // zero pairs fill slots this entity does not use.
        long __assignedId = collect002033(cursor, entity.getObjectId(), 2,
                __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, __id4, __id4 != 0 ? chapterCompletion : 0, __id5, __id5 != 0 ? chapterAverageGrade : 0, __id6, __id6 != 0 ? chapterRankingScore : 0, 0, 0, 0, 0, 0, 0);
        // The assigned key is stored on the entity so it carries its key after put returns.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

}
