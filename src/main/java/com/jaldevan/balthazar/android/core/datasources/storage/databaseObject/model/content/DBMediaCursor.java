/*
 * Writes DBMedia objects into ObjectBox. The Factory gives the store new cursors, and put sends
 * all three string fields in one native collect call, then keeps the returned ID on the object.
 * The property IDs come from DBMedia_, so the two classes must change together.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "DBMedia".
 */
public final class DBMediaCursor extends Cursor<DBMedia> {
    @Internal
    static final class Factory implements CursorFactory<DBMedia> {
        @Override
        public Cursor<DBMedia> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DBMediaCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final DBMedia_.DBMediaIdGetter ID_GETTER = DBMedia_.__ID_GETTER;

    /**
     * Each cached ID is swapped for 0 in put when its field is null, which leaves that slot empty.
     */
    private static final int __ID_id = DBMedia_.id.id;
    private static final int __ID_libraryBookId = DBMedia_.libraryBookId.id;
    private static final int __ID_rawJson = DBMedia_.rawJson.id;

    public DBMediaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMedia_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBMedia entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBMedia entity) {
        String id = entity.id;
        int __id1 = id != null ? __ID_id : 0;
        String libraryBookId = entity.libraryBookId;
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String rawJson = entity.rawJson;
        int __id3 = rawJson != null ? __ID_rawJson : 0;

        // All three strings fit one call, so it carries both the first and complete flags. An
        // objectId of 0 asks the store for a new ID, and the unused slots get zeros and null.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, id, __id2, libraryBookId, __id3, rawJson, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.objectId = __assignedId;
        return __assignedId;
    }
}
