/*
 * Writes DBUserSynchroContent objects into ObjectBox. The store creates these cursors through the
 * nested Factory. put flattens the entity's three optional string fields into one native collect
 * call and then stores the returned id on the entity. getId reads the id through the shared getter
 * from DBUserSynchroContent_.
 */
package com.jaldevan.balthazar.android.user.storage.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBUserSynchroContentCursor extends Cursor<DBUserSynchroContent> {
    private static final DBUserSynchroContent_.DBUserSynchroContentIdGetter ID_GETTER = DBUserSynchroContent_.__ID_GETTER;

    private final static int __ID_libraryBookId = DBUserSynchroContent_.libraryBookId.id;
    private final static int __ID_lastDownloadDate = DBUserSynchroContent_.lastDownloadDate.id;
    private final static int __ID_lastOpenedDate = DBUserSynchroContent_.lastOpenedDate.id;

    public DBUserSynchroContentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBUserSynchroContent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBUserSynchroContent entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBUserSynchroContent entity) {
        String libraryBookId = entity.getLibraryBookId();
        // A property id of 0 marks a slot as unused, so a null string is left out of the write. A
        // non-null libraryBookId gets that property's id instead, which is 2 in
        // DBUserSynchroContent_.
        int __id1 = libraryBookId != null ? __ID_libraryBookId : 0;
        String lastDownloadDate = entity.getLastDownloadDate();
        int __id2 = lastDownloadDate != null ? __ID_lastDownloadDate : 0;
        String lastOpenedDate = entity.getLastOpenedDate();
        int __id3 = lastOpenedDate != null ? __ID_lastOpenedDate : 0;

        // The two flags make this single call both start and finish the object's write; the
        // trailing zero and null slots are unused.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, libraryBookId, __id2, lastDownloadDate, __id3, lastOpenedDate, 0, null, 0, 0, 0, 0, 0,0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the returned id back lets a later put of the same object update it instead of
        // adding another.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBUserSynchroContent> {
        @Override
        public Cursor<DBUserSynchroContent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBUserSynchroContentCursor(tx, cursor, boxStore);
        }
    }
}
