/*
 * Writes DBCustomerInfo objects into an ObjectBox store using a single native call, since its
 * three string fields fit the string slots of collect313311. The nested Factory lets the store
 * create a cursor for each transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBCustomerInfoCursor extends Cursor<DBCustomerInfo> {
    private static final DBCustomerInfo_.DBCustomerInfoIdGetter ID_GETTER = DBCustomerInfo_.__ID_GETTER;

    private final static int __ID_id = DBCustomerInfo_.id.id;
    private final static int __ID_libraryBookId = DBCustomerInfo_.libraryBookId.id;
    private final static int __ID_rawJson = DBCustomerInfo_.rawJson.id;

    public DBCustomerInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCustomerInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCustomerInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     *
     * @return The ID of the entity within its box.
     */
    @Override
    public final long put(DBCustomerInfo entity) {
        // Each null string gets property id 0, so the store leaves that field unwritten.
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String rawJson = entity.getRawJson();
        int __id3 = rawJson != null ? __ID_rawJson : 0;

        // One call both opens and completes the write, hence PUT_FLAG_FIRST | PUT_FLAG_COMPLETE.
        // Every slot after the three strings has id 0 and is ignored. The entity's objectId is the
        // key, and the id that comes back is stored into objectId.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id, id, __id2, libraryBookId, __id3, rawJson, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0);
        entity.setObjectId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBCustomerInfo> {
        @Override
        public Cursor<DBCustomerInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCustomerInfoCursor(tx, cursor, boxStore);
        }
    }
}
