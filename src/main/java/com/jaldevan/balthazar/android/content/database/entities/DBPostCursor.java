/*
 * Writes DBPost objects into an ObjectBox store through the native cursor it wraps. All eight
 * non-key properties are strings, so put sends them in exactly two collect400000 calls. The first
 * is flagged PUT_FLAG_FIRST, and the second carries the object id with PUT_FLAG_COMPLETE. put then
 * stores the returned id on the entity. Property ids come from DBPost_, and the nested Factory
 * lets ObjectBox create this cursor per transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBPostCursor extends Cursor<DBPost> {
    private final static DBPost_.DBPostIdGetter ID_GETTER = DBPost_.__ID_GETTER;

    /**
     * Model property ids from DBPost_, not ordinals. For example, __ID_chapterId is 13 while
     * chapterId's ordinal is 6.
     */
    private final static int __ID_id = DBPost_.id.id;
    private final static int __ID_libraryBookId = DBPost_.libraryBookId.id;
    private final static int __ID_source = DBPost_.source.id;
    private final static int __ID_title = DBPost_.title.id;
    private final static int __ID_contentType = DBPost_.contentType.id;
    private final static int __ID_chapterId = DBPost_.chapterId.id;
    private final static int __ID_rawJson = DBPost_.rawJson.id;
    private final static int __ID_updatedAt = DBPost_.updatedAt.id;

    public DBPostCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBPost_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBPost entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBPost entity) {
        String id = entity.getId();
        // A null string is paired with id 0 so its slot is skipped rather than stored. Every field
        // uses this guard.
        int __id1 = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String source = entity.getSource();
        int __id3 = source != null ? __ID_source : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? __ID_title : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id,
                __id2, libraryBookId,
                __id3, source,
                __id4, title);

        String contentType = entity.getContentType();
        int __id6 = contentType != null ? __ID_contentType : 0;
        String chapterId = entity.getChapterId();
        int __id7 = chapterId != null ? __ID_chapterId : 0;
        String rawJson = entity.getRawJson();
        int __id5 = rawJson != null ? __ID_rawJson : 0;
        String updatedAt = entity.getUpdatedAt();
        int __id8 = updatedAt != null ? __ID_updatedAt : 0;
        // The closing call fills all four string slots and passes the object id. An id of 0 makes
        // ObjectBox assign a new one, which this call returns.
        long __assignedId = collect400000(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id6, contentType,
                __id7, chapterId,
                __id5, rawJson,
                __id8, updatedAt);
        // Written back so a later put of this same instance updates the record instead of adding
        // another.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * @see CursorFactory
     */
    static final class Factory implements CursorFactory<DBPost> {
        @Override
        public Cursor<DBPost> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // ObjectBox calls this with a transaction and native cursor handle.
            return new DBPostCursor(tx, cursor, boxStore);
        }
    }
}
