/*
 * Writes DBFavorite objects into the ObjectBox store through a native cursor handle. put reads
 * each field and pairs every non-null value with its property ID from DBFavorite_. It sends them
 * in two collect calls. The first carries the strings id, member, contextId and contentType. The
 * second carries toSyncType and the objectId key, and returns the stored ID, which put then writes
 * back onto the entity. DBFavorite_ hands the nested Factory to the store, which uses it to build
 * these cursors.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for {@link DBFavorite}.
 */
public final class DBFavoriteCursor extends Cursor<DBFavorite> {
    /**
     * Property IDs are read once from DBFavorite_. A put passes one of these beside each value, so
     * the store knows which property the value fills.
     */
    private static final int __ID_id = DBFavorite_.id.id;
    private static final int __ID_member = DBFavorite_.member.id;
    private static final int __ID_contextId = DBFavorite_.contextId.id;
    private static final int __ID_contentType = DBFavorite_.contentType.id;
    private static final int __ID_toSyncType = DBFavorite_.toSyncType.id;
    private static final DBFavorite_.DBFavoriteIdGetter ID_GETTER = DBFavorite_.__ID_GETTER;

    public DBFavoriteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFavorite_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBFavorite entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DBFavorite in the database and gives it an ID, if the put DBFavorite does not have an ID (ID property is zero).
     * <p>
     * When an ID is assigned, updates the ID property on the entity Object.
     */
    @Override
    public long put(DBFavorite entity) {
        String id = entity.id;
        // A null field gets index 0, which tells the collect call to skip that slot, so a null
        // string is left out of the stored object.
        int idIndex = id != null ? __ID_id : 0;
        String member = entity.member;
        int memberIndex = member != null ? __ID_member : 0;
        String contextId = entity.contextId;
        int contextIdIndex = contextId != null ? __ID_contextId : 0;
        String contentType = entity.contentType;
        int contentTypeIndex = contentType != null ? __ID_contentType : 0;

        // Flag 1 opens a put made of several calls, and the object is finished only by the flag-2
        // call below.
        collect400000(cursor, 0, 1,
                idIndex, id, memberIndex, member, contextIdIndex, contextId,
                contentTypeIndex, contentType);

        String toSyncType = entity.toSyncType;
        int toSyncTypeIndex = toSyncType != null ? __ID_toSyncType : 0;

        // Flag 2 completes the put. Unused string, byte-array and number slots get ID 0 so they
        // are ignored. With objectId 0 the store assigns a new ID; otherwise it replaces the
        // object stored under that ID.
        long pk = collect313311(cursor, entity.objectId, 2,
                toSyncTypeIndex, toSyncType,
                0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Writing the key back makes a later put of the same object update it rather than insert a
        // copy. For example, a new favorite put with objectId 0 that is given 14 keeps 14.
        entity.objectId = pk;

        return pk;
    }

    static final class Factory implements CursorFactory<DBFavorite> {
        @Override
        public Cursor<DBFavorite> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBFavoriteCursor(tx, cursor, boxStore);
        }
    }
}
