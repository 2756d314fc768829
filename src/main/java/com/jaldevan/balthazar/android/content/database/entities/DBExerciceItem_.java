/*
 * Describes the DBExerciceItem entity to ObjectBox: its names, its model entity id, its class, an
 * objectId key plus seven string properties, the id getter and the cursor factory. All values are
 * static fields, and the EntityInfo methods return them as they are. DBExerciceItemCursor reads
 * the id of each Property constant to know where to place each string during a put.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBExerciceItem_ implements EntityInfo<DBExerciceItem> {

    /**
     * Returned both as the entity name and as the database name.
     */
    public static final String __DB_NAME = "DBExerciceItem";

    /**
     * Numeric id of this entity in the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 38;

    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<DBExerciceItem> __ENTITY_CLASS = DBExerciceItem.class;

    public static final CursorFactory<DBExerciceItem> __CURSOR_FACTORY = new DBExerciceItemCursor.Factory();
    @SuppressWarnings("unused")
    static final DBExerciceItemIdGetter __ID_GETTER = new DBExerciceItemIdGetter();

    /**
     * Declared before the Property constants, which take it as their owner while the class
     * initialises; placing it later would leave them with a null owner.
     */
    public final static DBExerciceItem_ __INSTANCE = new DBExerciceItem_();

    /**
     * The arguments are owner, ordinal, property id, type and name, and true marks the key.
     * Ordinal and id can differ; for example source has ordinal 3 but id 8, while memberId has 4
     * for both.
     */
    public final static Property<DBExerciceItem> objectId = new Property<>(__INSTANCE, 0, 1,  long.class, "objectId", true, "objectId");

    public final static Property<DBExerciceItem> id = new Property<>(__INSTANCE, 1, 2,  String.class, "id");

    public final static Property<DBExerciceItem> libraryBookId = new Property<>(__INSTANCE, 2, 3,  String.class, "libraryBookId");

    public final static Property<DBExerciceItem> source = new Property<>(__INSTANCE, 3, 8,  String.class, "source");

    public final static Property<DBExerciceItem> memberId = new Property<>(__INSTANCE, 4, 4,  String.class, "memberId");

    public final static Property<DBExerciceItem> updatedAt = new Property<>(__INSTANCE, 5, 5,  String.class, "updatedAt");

    public final static Property<DBExerciceItem> itemType = new Property<>(__INSTANCE, 6, 6,  String.class, "itemType");

    public final static Property<DBExerciceItem> rawJson = new Property<>(__INSTANCE, 7, 7,  String.class, "rawJson");

    /**
     * Ordered by ordinal, so each property's index here equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBExerciceItem>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        libraryBookId,
        source,
        memberId,
        updatedAt,
        itemType,
        rawJson
    };

    public final static Property<DBExerciceItem> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBExerciceItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBExerciceItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBExerciceItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBExerciceItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBExerciceItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key from objectId; DBExerciceItemCursor.getId delegates to this shared instance.
     */
    @SuppressWarnings("unchecked")
    static final class DBExerciceItemIdGetter implements IdGetter<DBExerciceItem> {
        @Override
        public long getId(DBExerciceItem object) {
            return object.getObjectId();
        }
    }

}
