/*
 * Writes DBQuizRetry objects into an ObjectBox store, reading the entity's public fields directly
 * instead of through getters. With only four string properties, the whole record goes in one
 * native call, and the resulting row id is stored back in objectId. The Factory creates a cursor
 * for each transaction, and getId uses the DBQuizRetry_ id getter.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link DBQuizRetry}: maps fields to columns and assigns the generated id.
 */
public final class DBQuizRetryCursor extends Cursor<DBQuizRetry> {
    static final class Factory implements CursorFactory<DBQuizRetry> {
        @Override
        public Cursor<DBQuizRetry> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBQuizRetryCursor(tx, cursor, boxStore);
        }
    }

    private static final DBQuizRetry_.DBQuizRetryIdGetter ID_GETTER = DBQuizRetry_.__ID_GETTER;

    private static final int __ID_quizId = DBQuizRetry_.quizId.id;
    private static final int __ID_retryMode = DBQuizRetry_.retryMode.id;
    private static final int __ID_member = DBQuizRetry_.member.id;
    private static final int __ID_questionIdsToRetryArray = DBQuizRetry_.questionIdsToRetryArray.id;

    public DBQuizRetryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBQuizRetry_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBQuizRetry entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBQuizRetry entity) {
        String quizId = entity.quizId;
        // A null value is sent with id 0, so its slot is skipped.
        int __id = quizId != null ? __ID_quizId : 0;
        String retryMode = entity.retryMode;
        int __id2 = retryMode != null ? __ID_retryMode : 0;
        String member = entity.member;
        int __id3 = member != null ? __ID_member : 0;
        String questionIdsToRetryArray = entity.questionIdsToRetryArray;
        int __id4 = questionIdsToRetryArray != null ? __ID_questionIdsToRetryArray : 0;

        // FIRST and COMPLETE together make this the only call of the put. An objectId of 0 yields
        // a new id, while a non-zero key overwrites that row.
        long rowId = collect400000(this.cursor, entity.objectId,
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id, quizId, __id2, retryMode, __id3, member, __id4, questionIdsToRetryArray);
        entity.objectId = rowId;
        return rowId;
    }
}
