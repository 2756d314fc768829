/*
 * Writes DBQuestion objects into an ObjectBox store. The Factory builds a cursor for each
 * transaction. put reads five string fields and sends them in two native collect calls: the first
 * opens the record, and the second completes it and returns the row id, which is copied back into
 * the entity. Column ids come from the DBQuestion_ metadata, and getId delegates to its id getter.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link DBQuestion}: maps fields to columns and assigns the generated id.
 */
public final class DBQuestionCursor extends Cursor<DBQuestion> {
    static final class Factory implements CursorFactory<DBQuestion> {
        @Override
        public Cursor<DBQuestion> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBQuestionCursor(tx, cursor, boxStore);
        }
    }

    private static final DBQuestion_.DBQuestionIdGetter ID_GETTER = DBQuestion_.__ID_GETTER;

    /**
     * Property ids, not ordinals, are resolved once from DBQuestion_ and tag each value in the
     * collect calls.
     */
    private static final int __ID_id = DBQuestion_.id.id;
    private static final int __ID_libraryBookId = DBQuestion_.libraryBookId.id;
    private static final int __ID_quizId = DBQuestion_.quizId.id;
    private static final int __ID_updatedAt = DBQuestion_.updatedAt.id;
    private static final int __ID_rawJson = DBQuestion_.rawJson.id;

    public DBQuestionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBQuestion_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBQuestion entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBQuestion entity) {
        String id = entity.getId();
        // A null field is sent with id 0, so the native side skips that slot and stores no value
        // for it.
        int __id = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String quizId = entity.getQuizId();
        int __id3 = quizId != null ? __ID_quizId : 0;
        String rawJson = entity.getRawJson();
        int __id4 = rawJson != null ? __ID_rawJson : 0;
        // Opening call, with key 0 and PUT_FLAG_FIRST. Only four strings fit in it, so updatedAt
        // moves to the closing call.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id, id, __id2, libraryBookId, __id3, quizId, __id4, rawJson);

        String updatedAt = entity.getUpdatedAt();
        int __id5 = updatedAt != null ? __ID_updatedAt : 0;
        // Completes the put keyed by the entity's objectId, where 0 gets a newly assigned id and
        // any other value overwrites that row. Unused string, byte-array and number slots are
        // passed as 0.
        long insertedId = collect313311(this.cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id5, updatedAt, 0, null,
                0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setObjectId(insertedId);
        return insertedId;
    }
}
