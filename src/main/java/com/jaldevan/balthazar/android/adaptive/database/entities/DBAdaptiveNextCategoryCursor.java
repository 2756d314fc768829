/*
 * Writes DBAdaptiveNextCategory entities into the ObjectBox store by packing their two string
 * fields into one native collect call. The property ids come from the DBAdaptiveNextCategory_
 * metadata class. That class also hands the store the nested Factory, which builds these cursors.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for DBAdaptiveNextCategory.
 */
public final class DBAdaptiveNextCategoryCursor extends Cursor<DBAdaptiveNextCategory> {
    /**
     * Shared with the metadata class, so getId reads the same objectId field that put writes the
     * assigned key back into.
     */
    private final static DBAdaptiveNextCategory_.DBAdaptiveNextCategoryIdGetter ID_GETTER = DBAdaptiveNextCategory_.__ID_GETTER;

    private final static int __ID_categoryId = DBAdaptiveNextCategory_.categoryId.id;
    private final static int __ID_rawJson = DBAdaptiveNextCategory_.rawJson.id;

    static final class Factory implements CursorFactory<DBAdaptiveNextCategory> {
        @Override
        public Cursor<DBAdaptiveNextCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBAdaptiveNextCategoryCursor(tx, cursor, boxStore);
        }
    }

    public DBAdaptiveNextCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAdaptiveNextCategory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBAdaptiveNextCategory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return value is new key 
     */
    @Override
    public final long put(DBAdaptiveNextCategory entity) {
        String categoryId = entity.getCategoryId();
        // A null string is paired with id 0 instead of its real property id, so the collect call
        // skips that slot rather than writing the null; rawJson is handled the same way below.
        int __id1 = categoryId != null ? __ID_categoryId : 0;
        String rawJson = entity.getRawJson();
        int __id2 = rawJson != null ? __ID_rawJson : 0;

        // The entity's current objectId goes in as the key, and the trailing zero and null pairs
        // fill slots this entity has no properties for; the call returns the key the store
        // assigned.
        long __assignedId = collect313311(cursor, entity.getObjectId(), 3, __id1, categoryId, __id2, rawJson, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned key back means the caller's object carries its stored key once put
        // returns.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

}
