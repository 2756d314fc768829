/*
 * Writes DBChallengeQuestion entities into ObjectBox with one native call that carries two
 * strings, three numeric properties and an optional float. The nested Factory builds this cursor
 * for a transaction.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB
 */
public final class DBChallengeQuestionCursor extends Cursor<DBChallengeQuestion> {
    private final static DBChallengeQuestion_.DBChallengeQuestionIdGetter ID_GETTER = DBChallengeQuestion_.__ID_GETTER;

    private static final int __ID_id = DBChallengeQuestion_.id.id;
    private static final int __ID_challengeId = DBChallengeQuestion_.challengeId.id;
    private static final int __ID_uniqueDifficultyParameter  = DBChallengeQuestion_.uniqueDifficultyParameter.id;
    private static final int __ID_badge = DBChallengeQuestion_.badge.id;
    private static final int __ID_group = DBChallengeQuestion_.group.id;
    private static final int __ID_numberStars = DBChallengeQuestion_.numberStars.id;

    public DBChallengeQuestionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBChallengeQuestion_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBChallengeQuestion entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBChallengeQuestion entity) {
        String id = entity.getId();
        // A null string gets slot id 0 and is skipped by the native call.
        int id1 = id != null ? __ID_id : 0;
        String challengeId = entity.getChallengeId();
        int id2 = challengeId != null ? __ID_challengeId : 0;
        Float uniqueDifficultyParameter = entity.getUniqueDifficultyParameter();
        // The difficulty is a boxed Float and can be null; like the strings, it gets slot id 0
        // when it is null.
        int id3 = uniqueDifficultyParameter != null ? __ID_uniqueDifficultyParameter : 0;

        long id5 = entity.getObjectId();

        // Everything fits in one call, so it is flagged both first and complete. badge, group and
        // numberStars fill the three long slots and are always written, while the difficulty takes
        // the float slot. The ternary unboxes uniqueDifficultyParameter only when id3 is non-zero,
        // so a null Float yields 0 rather than a NullPointerException. The native side ignores
        // that 0 because its slot id is also 0.
        long __assignedId4 = collect313311(cursor, id5, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                id1, id, id2, challengeId, 0, null,
                0, null, __ID_badge, entity.getBadge(),
                __ID_group, entity.getGroup(),
                __ID_numberStars, entity.getNumberStars(),
                0, 0, 0, 0, 0, 0, id3,
                id3 != 0 ? uniqueDifficultyParameter : 0, 0, 0);
        // Writing back the assigned id keeps the entity tied to its stored row for later updates.
        entity.setObjectId(__assignedId4);

        return __assignedId4;
    }

    static final class Factory implements CursorFactory<DBChallengeQuestion> {
        @Override
        public Cursor<DBChallengeQuestion> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBChallengeQuestionCursor(tx, cursor, boxStore);
        }
    }
}
