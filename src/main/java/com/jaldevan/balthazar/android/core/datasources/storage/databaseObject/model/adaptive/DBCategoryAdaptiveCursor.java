/*
 * Writes DBCategoryAdaptive objects into ObjectBox. The Factory hands the store new cursors, and
 * put copies both string fields into one native collect call, then stores the returned ID back on
 * the object. Property IDs are read once from DBCategoryAdaptive_, so that class and this cursor
 * must stay in step.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "DBCategoryAdaptive".
 */
public final class DBCategoryAdaptiveCursor extends Cursor<DBCategoryAdaptive> {
    @Internal
    static final class Factory implements CursorFactory<DBCategoryAdaptive> {
        @Override
        public Cursor<DBCategoryAdaptive> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBCategoryAdaptiveCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final DBCategoryAdaptive_.DBCategoryAdaptiveIdGetter ID_GETTER = DBCategoryAdaptive_.__ID_GETTER;

    /**
     * Cached property IDs; put passes 0 in place of one of these when its field is null, so that
     * slot carries no value.
     */
    private static final int __ID_categoryId = DBCategoryAdaptive_.categoryId.id;
    private static final int __ID_rawJson = DBCategoryAdaptive_.rawJson.id;

    public DBCategoryAdaptiveCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCategoryAdaptive_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCategoryAdaptive entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBCategoryAdaptive entity) {
        String categoryId = entity.categoryId;
        int __id1 = categoryId != null ? __ID_categoryId : 0;
        String rawJson = entity.rawJson;
        int __id2 = rawJson != null ? __ID_rawJson : 0;

        // One call carries both flags because both strings fit in it. An objectId of 0 makes the
        // store assign a new ID, and the trailing zero and null arguments fill unused slots.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, categoryId, __id2, rawJson, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.objectId = __assignedId;
        return __assignedId;
    }
}
