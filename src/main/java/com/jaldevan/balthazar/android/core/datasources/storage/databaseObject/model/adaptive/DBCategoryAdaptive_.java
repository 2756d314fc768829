/*
 * Describes the DBCategoryAdaptive entity to ObjectBox: its names, entity ID, three Property
 * descriptors, the ID property, how to read an object's ID and which factory makes its cursor. All
 * of it is built in static fields at class load, in declaration order, and the EntityInfo getters
 * only hand those fields back. The Property constants also serve for building queries and are what
 * the cursor reads its property IDs from.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBCategoryAdaptive". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBCategoryAdaptive_ implements EntityInfo<DBCategoryAdaptive> {

    public static final String __DB_NAME = "DBCategoryAdaptive";
    public static final int __ENTITY_ID = 29;
    public static final String __ENTITY_NAME = "DBCategoryAdaptive";

    /**
     * Must stay declared above the Property fields, which pass it in; under Java's static
     * initialization order, moving it below them would give them null.
     */
    public static final DBCategoryAdaptive_ __INSTANCE = new DBCategoryAdaptive_();

    /**
     * Arguments are the owning info, the position in __ALL_PROPERTIES, the property ID the cursor
     * reads through .id, the Java type and the name. The extra true argument marks objectId as the
     * ID property.
     */
    public static final Property<DBCategoryAdaptive> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBCategoryAdaptive> categoryId = new Property<>(__INSTANCE, 1, 2, String.class, "categoryId");
    public static final Property<DBCategoryAdaptive> rawJson = new Property<>(__INSTANCE, 2, 3, String.class, "rawJson");

    public static final Property<DBCategoryAdaptive>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            categoryId,
            rawJson,
    };

    public static final Property<DBCategoryAdaptive> __ID_PROPERTY = objectId;
    public static final Class<DBCategoryAdaptive> __ENTITY_CLASS = DBCategoryAdaptive.class;
    public static final CursorFactory<DBCategoryAdaptive> __CURSOR_FACTORY = new DBCategoryAdaptiveCursor.Factory();
    @Internal
    static final DBCategoryAdaptiveIdGetter __ID_GETTER = new DBCategoryAdaptiveIdGetter();

    @Internal
    static final class DBCategoryAdaptiveIdGetter implements IdGetter<DBCategoryAdaptive> {
        @Override
        public long getId(DBCategoryAdaptive object) {
            return object.objectId;
        }
    }

    @Override
    public Class<DBCategoryAdaptive> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBCategoryAdaptive";
    }

    /**
     * Returns the same literal as __ENTITY_ID, so the two must be changed together.
     */
    @Override
    public int getEntityId() {
        return 29;
    }

    @Override
    public Property<DBCategoryAdaptive>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBCategoryAdaptive> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCategoryAdaptive> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCategoryAdaptive> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "DBCategoryAdaptive";
    }

}
