/*
 * Writes DBUserPreferenceBox objects into an ObjectBox store through one transaction's native
 * cursor. A put first sends the children string list to the native cursor. A second call then
 * sends name, title and the boolean flag, completes the write and returns the id. Property ids and
 * the id getter come from DBUserPreferenceBox_, which exposes the nested Factory as its cursor
 * factory.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor used by DBUserPreferenceBox_.
 *
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
@SuppressWarnings("unused")
public final class DBUserPreferenceBoxCursor extends Cursor<DBUserPreferenceBox> {
    /**
     * Shares the one getter held by DBUserPreferenceBox_, so getId reads objectId exactly as the
     * metadata does.
     */
    private final static DBUserPreferenceBox_.DBUserPreferenceBoxIdGetter ID_GETTER = DBUserPreferenceBox_.__ID_GETTER;

    /**
     * These are property ids, not ordinals, because the native put addresses properties by id;
     * caching them avoids reading the Property fields on every put.
     */
    private final static int __ID_name = DBUserPreferenceBox_.name.id;
    private final static int __ID_title = DBUserPreferenceBox_.title.id;
    private final static int __ID_isMasterBoolean = DBUserPreferenceBox_.isMasterBoolean.id;
    private final static int __ID_children = DBUserPreferenceBox_.children.id;

    public DBUserPreferenceBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the native cursor handle to the shared DBUserPreferenceBox_ metadata instance.
        super(tx, cursor, DBUserPreferenceBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBUserPreferenceBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database and stores the assigned id on it.
     */
    @Override
    public long put(DBUserPreferenceBox entity) {
        int __id_children;
        // A null list gets property id 0, so nothing is written for children; any non-null list is
        // sent under its real id.
        List<String> collectionChildren = entity.getChildren();
        if (collectionChildren != null) {
            __id_children = __ID_children;
        } else {
            __id_children = 0;
        }
        // Opens the put with PUT_FLAG_FIRST and object id 0; the later call carries the real id
        // and PUT_FLAG_COMPLETE, so this call must come first.
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id_children, collectionChildren);

        // Resolve standard values
        String vName = entity.getName();
        // Same null rule for each string: id 0 leaves the property out of the put instead of
        // writing a value.
        int __id_name = vName != null ? __ID_name : 0;
        String vTitle = entity.getTitle();
        int __id_title = vTitle != null ? __ID_title : 0;
        // The completing call has fixed slots for four string-or-bytes, three long, three int, one
        // float and one double properties; unused slots get id 0, and the boolean fills the first
        // long slot as 1 or 0.
        boolean vIsMasterBoolean = entity.isMasterBoolean();

        // Flush pre-collection of standard string properties. Must be after resolving standard values.
        entity.objectId = collect313311(
                this.cursor,
                entity.objectId,
                PUT_FLAG_COMPLETE,
                __id_name,
                vName,
                __id_title,
                vTitle,
                0,
                null,
                0,
                null,
                __ID_isMasterBoolean,
                vIsMasterBoolean ? 1L : 0L,
                0,
                0L,
                0,
                0L,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0.0F,
                0,
                0.0);
        // The returned id is the one passed in when non-zero, or a newly assigned one when
        // objectId was 0; storing it back makes a later put of the same object update rather than
        // insert.
        return entity.objectId;
    }

    /** Creates cursors for DBUserPreferenceBox. */
    static final class Factory implements CursorFactory<DBUserPreferenceBox> {
        @Override
        public Cursor<DBUserPreferenceBox> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            // Called by the store with a transaction and native handle; each call yields a fresh
            // cursor.
            return new DBUserPreferenceBoxCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
