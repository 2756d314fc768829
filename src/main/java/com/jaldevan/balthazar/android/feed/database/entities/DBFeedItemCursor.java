/*
 * Writes feed item entities to the ObjectBox store. put pairs each field with a property id cached
 * from DBFeedItem_ and passes them to the native cursor in two collect calls, and the last call
 * returns the stored object id. Factory supplies a cursor bound to a transaction.
 */
package com.jaldevan.balthazar.android.feed.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBFeedItemCursor extends Cursor<DBFeedItem> {
    private static final DBFeedItem_.DBFeedItemIdGetter ID_GETTER = DBFeedItem_.__ID_GETTER;
    private static final int __ID_id = DBFeedItem_.id.id;
    private static final int __ID_memberId = DBFeedItem_.memberId.id;
    private static final int __ID_date = DBFeedItem_.date.id;
    private static final int __ID_read = DBFeedItem_.read.id;
    private static final int __ID_type = DBFeedItem_.type.id;
    private static final int __ID_rawJson = DBFeedItem_.rawJson.id;
    private static final int __ID_isSynced = DBFeedItem_.isSynced.id;

    public DBFeedItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFeedItem_.__INSTANCE, boxStore);
    }

    public long getId(DBFeedItem entity) {
        return ID_GETTER.getId(entity);
    }

    public long put(DBFeedItem entity) {
        String id = entity.getId();
        // Property id 0 marks a slot as unused, so a null field is skipped.
        int __id = id != null ? __ID_id : 0;
        String memberId = entity.getMemberId();
        int __id1 = memberId != null ? __ID_memberId : 0;
        String date = entity.getDate();
        int __id2 = date != null ? __ID_date : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        // Flag 1 opens a multi-part put, and the key stays 0 until the final call.
        collect400000(this.cursor, 0L, 1, __id, id, __id1, memberId, __id2, date, __id3, type);
        String rawJson = entity.getRawJson();
        int __id4 = rawJson != null ? __ID_rawJson : 0;
        // Flag 2 completes the put under the entity's object id, and the two booleans go into long
        // slots as 1 or 0.
        long id1 = collect313311(this.cursor, entity.getObjectId(), 2, __id4, rawJson, 0, null, 0, null, 0, null, __ID_read, entity.getRead() ? 1L : 0L, __ID_isSynced, entity.isSynced() ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        // The entity keeps the id the store used.
        entity.setObjectId(id1);
        return id1;
    }

    static final class Factory implements CursorFactory<DBFeedItem> {
        Factory() {
        }

        public Cursor<DBFeedItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBFeedItemCursor(tx, cursor, boxStore);
        }
    }
}
