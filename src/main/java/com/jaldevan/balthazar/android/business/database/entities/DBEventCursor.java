/*
 * Writes a DBEvent into ObjectBox in two native calls and returns its object id. The sponsorIds
 * list goes first on its own with flag 1, then id and rawJson follow with the objectId and flag 2
 * to complete the record; property ids come from DBEvent_.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor class for DBEvent.
 */
@SuppressWarnings("unused")
public final class DBEventCursor extends Cursor<DBEvent> {
    @Override
    public long getId(DBEvent entity) {
        return ID_GETTER.getId(entity);
    }
    @Override
    public long put(DBEvent entity) {
        List<String> sponsorIds = entity.getSponsorIds();
        int __id6 = sponsorIds != null ? __ID_sponsorIds : 0;
        // A null list is sent with id 0 and skipped.
        collectStringList(cursor, 0, 1, __id6, sponsorIds);

        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String rawJson = entity.getRawJson();
        int __id7 = rawJson != null ? __ID_rawJson : 0;

        // An objectId of 0 makes ObjectBox assign a new id; only two string slots are used and the
        // rest are zero.
        long __insertedId = collect313311(cursor, entity.getObjectId(), 2, __id, id, __id7,
                rawJson, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Stored back so the next put of this instance updates the same record.
        entity.setObjectId(__insertedId);
        return __insertedId;
    }
    // Finish initialization of FlatBuffers IDs
    private static final DBEvent_.DBEventIdGetter ID_GETTER = DBEvent_.__ID_GETTER;
    private final static int __ID_id = DBEvent_.id.id;
    private final static int __ID_sponsorIds = DBEvent_.sponsorIds.id;
    private final static int __ID_rawJson = DBEvent_.rawJson.id;

    /**
     * Ties the native cursor handle to the DBEvent entity description.
     */
    public DBEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBEvent_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<DBEvent> {
        @Override
        public Cursor<DBEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBEventCursor(tx, cursor, boxStore);
        }
    }
}
