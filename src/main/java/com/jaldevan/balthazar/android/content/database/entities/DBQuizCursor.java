/*
 * Writes DBQuiz objects into an ObjectBox store. Each transaction gets a cursor from Factory. put
 * splits six string fields across two native calls, four in the opening call and two in the
 * closing one, then stores the returned row id on the entity. Column ids are read from DBQuiz_,
 * and getId reads the key through its id getter.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for {@link DBQuiz}: maps fields to columns and assigns the generated id.
 */
public final class DBQuizCursor extends Cursor<DBQuiz> {
    static final class Factory implements CursorFactory<DBQuiz> {
        @Override
        public Cursor<DBQuiz> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBQuizCursor(tx, cursor, boxStore);
        }
    }

    private static final DBQuiz_.DBQuizIdGetter ID_GETTER = DBQuiz_.__ID_GETTER;

    /**
     * Resolved once from DBQuiz_ so that put tags each value with the model's property id, not its
     * ordinal.
     */
    private static final int __ID_id = DBQuiz_.id.id;
    private static final int __ID_libraryBookId = DBQuiz_.libraryBookId.id;
    private static final int __ID_title = DBQuiz_.title.id;
    private static final int __ID_contentType = DBQuiz_.contentType.id;
    private static final int __ID_updatedAt = DBQuiz_.updatedAt.id;
    private static final int __ID_rawJson = DBQuiz_.rawJson.id;

    public DBQuizCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBQuiz_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBQuiz entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBQuiz entity) {
        String id = entity.getId();
        // Null strings are passed with id 0, which makes the native side ignore that slot.
        int __id = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String contentType = entity.getContentType();
        int __id4 = contentType != null ? __ID_contentType : 0;
        // Opening call, with key 0 and PUT_FLAG_FIRST. It holds at most four strings, so rawJson
        // and updatedAt wait for the second call.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id, id, __id2, libraryBookId, __id3, title, __id4, contentType);

        String rawJson = entity.getRawJson();
        int __id5 = rawJson != null ? __ID_rawJson : 0;
        String updatedAt = entity.getUpdatedAt();
        int __id6 = updatedAt != null ? __ID_updatedAt : 0;
        // Closing call keyed by objectId: 0 gets a fresh id, and any other value replaces that
        // row. The returned id is written back, so a later put of the same object updates it
        // instead of inserting it again.
        long insertedId = collect313311(this.cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id5, rawJson, __id6, updatedAt,
                0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setObjectId(insertedId);
        return insertedId;
    }
}
