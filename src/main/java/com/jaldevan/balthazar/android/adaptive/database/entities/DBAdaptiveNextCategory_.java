/*
 * Describes the DBAdaptiveNextCategory entity to ObjectBox: its names, class, numeric entity id,
 * its three properties and which of them is the key. The store reads this data through the
 * EntityInfo getters. It reads an object's key through the nested id getter and creates cursors
 * through the factory, which builds DBAdaptiveNextCategoryCursor. That cursor in turn reads its
 * property ids from the Property fields declared here.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBAdaptiveNextCategory_ implements EntityInfo<DBAdaptiveNextCategory> {

    public static final String __DB_NAME = "DBAdaptiveNextCategory";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "DBAdaptiveNextCategory";

    public static final Class<DBAdaptiveNextCategory> __ENTITY_CLASS = DBAdaptiveNextCategory.class;

    public static final CursorFactory<DBAdaptiveNextCategory> __CURSOR_FACTORY = new DBAdaptiveNextCategoryCursor.Factory();

    static final DBAdaptiveNextCategoryIdGetter __ID_GETTER = new DBAdaptiveNextCategoryIdGetter();

    /**
     * Static fields are initialised top to bottom, so this instance must stay above the Property
     * fields that receive it; moved below them, they would be built with null.
     */
    public final static DBAdaptiveNextCategory_ __INSTANCE = new DBAdaptiveNextCategory_();

    /**
     * In each Property the second number is its index in __ALL_PROPERTIES and the third is the id
     * the cursor reads through .id. Here the two line up: objectId has 0 and 1, categoryId 1 and
     * 2, rawJson 2 and 3. The true flag marks objectId as the key property.
     */
    public final static Property<DBAdaptiveNextCategory> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBAdaptiveNextCategory> categoryId = new Property<>(__INSTANCE, 1, 2, String.class, "categoryId");

    public final static Property<DBAdaptiveNextCategory> rawJson = new Property<>(__INSTANCE, 2, 3, String.class, "rawJson");

    /**
     * The order matches the index each Property was given, 0 through 2.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBAdaptiveNextCategory>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            categoryId,
            rawJson
    };

    public final static Property<DBAdaptiveNextCategory> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBAdaptiveNextCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBAdaptiveNextCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DBAdaptiveNextCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAdaptiveNextCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBAdaptiveNextCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the key straight from objectId, the field the cursor's put fills with the key the
     * store assigned.
     */
    final static class DBAdaptiveNextCategoryIdGetter implements IdGetter<DBAdaptiveNextCategory> {
        @Override
        public long getId(DBAdaptiveNextCategory object) {
            return object.getObjectId();
        }
    }

}
