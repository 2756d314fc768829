/*
 * Writes DBMedia objects into an ObjectBox store through the native cursor it wraps. put sends
 * four nullable strings in one collect400000 call flagged PUT_FLAG_FIRST. It then sends the last
 * string, the Long timestamp and the Boolean thumbnail in a collect313311 call flagged
 * PUT_FLAG_COMPLETE, and stores the returned id on the entity. Property ids come from DBMedia_,
 * and the nested Factory is what DBMedia_ hands to ObjectBox to create this cursor.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBMediaCursor extends Cursor<DBMedia> {
    private final static DBMedia_.DBMediaIdGetter ID_GETTER = DBMedia_.__ID_GETTER;

    /**
     * Model property ids from DBMedia_, not ordinals. For example, __ID_thumbnail is 6 while
     * thumbnail's ordinal is 4.
     */
    private final static int __ID_id = DBMedia_.id.id;
    private final static int __ID_libraryBookId = DBMedia_.libraryBookId.id;
    private final static int __ID_source = DBMedia_.source.id;
    private final static int __ID_thumbnail = DBMedia_.thumbnail.id;
    private final static int __ID_rawJson = DBMedia_.rawJson.id;
    private final static int __ID_updatedAt = DBMedia_.updatedAt.id;
    private final static int __ID_expiresAtTimestamp = DBMedia_.expiresAtTimestamp.id;

    public DBMediaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMedia_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBMedia entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBMedia entity) {
        String id = entity.getId();
        // A null field is sent with id 0, so its slot is skipped rather than stored. Every field
        // below uses this same guard.
        int __id1 = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String source = entity.getSource();
        int __id3 = source != null ? __ID_source : 0;
        String rawJson = entity.getRawJson();
        int __id6 = rawJson != null ? __ID_rawJson : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id,
                __id2, libraryBookId,
                __id3, source,
                __id6, rawJson);

        String updatedAt = entity.getUpdatedAt();
        int __id7 = updatedAt != null ? __ID_updatedAt : 0;
        // This is boxed and may be null, which the closing call handles by checking __id8 before
        // unboxing.
        Long expiresAtTimestamp = entity.getExpiresAtTimestamp();
        int __id8 = expiresAtTimestamp != null ? __ID_expiresAtTimestamp : 0;
        Boolean thumbnail = entity.getThumbnail();
        int __id4 = thumbnail != null ? __ID_thumbnail : 0;
        // The closing call carries the object id, where 0 makes ObjectBox assign a new one that is
        // returned here. updatedAt takes the first string slot, and the timestamp and thumbnail
        // take numeric slots. Each value is unboxed only after its id check, so a null never
        // throws. The Boolean is sent as a number: true gives 1 and false gives 0, while null
        // gives id 0 with value 0.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id7, updatedAt,
                0, null,
                0, null,
                0, null,
                __id8, __id8 != 0 ? expiresAtTimestamp : 0,
                __id4, __id4 != 0 && thumbnail ? 1 : 0,
                0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Stored back so that a later put of this instance updates the same record.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * @see CursorFactory
     */
    static final class Factory implements CursorFactory<DBMedia> {
        @Override
        public Cursor<DBMedia> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // ObjectBox calls this per transaction with a native cursor handle.
            return new DBMediaCursor(tx, cursor, boxStore);
        }
    }
}
