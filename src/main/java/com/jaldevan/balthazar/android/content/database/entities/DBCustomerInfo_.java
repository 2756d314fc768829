/*
 * Describes the DBCustomerInfo entity to ObjectBox: an objectId key plus three string properties,
 * along with the id getter and the cursor factory. All of these are static fields that the
 * EntityInfo methods return unchanged. DBCustomerInfoCursor reads the id of each Property constant
 * to place each string when it writes an entity.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBCustomerInfo_ implements EntityInfo<DBCustomerInfo> {

    /**
     * Used as both the entity name and the database name.
     */
    public static final String __DB_NAME = "DBCustomerInfo";

    public static final int __ENTITY_ID = 45;

    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<DBCustomerInfo> __ENTITY_CLASS = DBCustomerInfo.class;

    public static final CursorFactory<DBCustomerInfo> __CURSOR_FACTORY = new DBCustomerInfoCursor.Factory();
    @SuppressWarnings("unused")
    static final DBCustomerInfoIdGetter __ID_GETTER = new DBCustomerInfoIdGetter();

    /**
     * __INSTANCE must come before the Property constants, because each of them receives it as its
     * owner during static initialisation.
     */
    public final static DBCustomerInfo_ __INSTANCE = new DBCustomerInfo_();

    /**
     * The arguments are owner, ordinal, property id, type and name; true marks this as the key
     * property. Here each id is one more than its ordinal; for example rawJson has ordinal 3 and
     * id 4.
     */
    public final static Property<DBCustomerInfo> objectId = new Property<>(__INSTANCE, 0, 1,  long.class, "objectId", true, "objectId");

    public final static Property<DBCustomerInfo> id = new Property<>(__INSTANCE, 1, 2,  String.class, "id");

    public final static Property<DBCustomerInfo> libraryBookId = new Property<>(__INSTANCE, 2, 3,  String.class, "libraryBookId");

    public final static Property<DBCustomerInfo> rawJson = new Property<>(__INSTANCE, 3, 4,  String.class, "rawJson");

    /**
     * Listed in ordinal order, with the key property objectId first.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBCustomerInfo>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        libraryBookId,
        rawJson
    };

    public final static Property<DBCustomerInfo> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBCustomerInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBCustomerInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBCustomerInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCustomerInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCustomerInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the key from objectId; DBCustomerInfoCursor.getId uses this shared instance.
     */
    @SuppressWarnings("unchecked")
    static final class DBCustomerInfoIdGetter implements IdGetter<DBCustomerInfo> {
        @Override
        public long getId(DBCustomerInfo object) {
            return object.getObjectId();
        }
    }

}
