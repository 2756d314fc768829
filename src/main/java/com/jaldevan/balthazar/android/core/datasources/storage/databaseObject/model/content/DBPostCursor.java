/*
 * Writes DBPost objects into ObjectBox using two chained native calls: four strings in the first,
 * then rawJson together with the object ID in the second. The Factory supplies cursors to the
 * store, and put writes the ID the store returns back onto the object. Property IDs come from
 * DBPost_.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "DBPost".
 */
public final class DBPostCursor extends Cursor<DBPost> {
    @Internal
    static final class Factory implements CursorFactory<DBPost> {
        @Override
        public Cursor<DBPost> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DBPostCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final DBPost_.DBPostIdGetter ID_GETTER = DBPost_.__ID_GETTER;

    private static final int __ID_id = DBPost_.id.id;
    private static final int __ID_libraryBookId = DBPost_.libraryBookId.id;
    private static final int __ID_title = DBPost_.title.id;
    private static final int __ID_contentType = DBPost_.contentType.id;
    private static final int __ID_rawJson = DBPost_.rawJson.id;

    public DBPostCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBPost_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBPost entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBPost entity) {
        String id = entity.id;
        int __id1 = id != null ? __ID_id : 0;
        String libraryBookId = entity.libraryBookId;
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String title = entity.title;
        int __id3 = title != null ? __ID_title : 0;
        String contentType = entity.contentType;
        int __id4 = contentType != null ? __ID_contentType : 0;

        // Starts the put with PUT_FLAG_FIRST and an ID of 0. The real objectId follows only in the
        // completing call, so this call has to run first.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id, __id2, libraryBookId, __id3, title, __id4, contentType);

        String rawJson = entity.rawJson;
        int __id5 = rawJson != null ? __ID_rawJson : 0;

        // This call finishes the put and returns the ID, which is newly assigned when objectId is
        // 0. Only rawJson remains to send, and every other slot is zero or null.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                __id5, rawJson, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.objectId = __assignedId;
        return __assignedId;
    }
}
