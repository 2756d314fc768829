/*
 * Describes the DBUserPreferenceBox entity to ObjectBox: its names, model entity id, five
 * properties and which one is the id. It also holds the factory that builds
 * DBUserPreferenceBoxCursor and the getter that reads objectId. The static Property fields double
 * as query handles, and the cursor reads their ids for its put. One shared __INSTANCE is passed to
 * every property and to each cursor's constructor.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "DBUserPreferenceBox". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBUserPreferenceBox_ implements EntityInfo<DBUserPreferenceBox> {

    public static final String __DB_NAME = "DBUserPreferenceBox";

    /**
     * Must stay equal to the value getEntityId returns.
     */
    public static final int __ENTITY_ID = 37;

    public static final String __ENTITY_NAME = "DBUserPreferenceBox";

    public static final Class<DBUserPreferenceBox> __ENTITY_CLASS = DBUserPreferenceBox.class;

    public static final CursorFactory<DBUserPreferenceBox> __CURSOR_FACTORY = new DBUserPreferenceBoxCursor.Factory();

    static final DBUserPreferenceBoxIdGetter __ID_GETTER = new DBUserPreferenceBoxIdGetter();

    /**
     * Declared before the Property fields because static initializers run in text order; placed
     * after them, each Property would receive null as its entity info.
     */
    public static final DBUserPreferenceBox_ __INSTANCE = new DBUserPreferenceBox_();

    /**
     * Arguments are ordinal, property id, type, name, id flag and database name; here ordinal 0
     * and id 1, and true marks objectId as the id property.
     */
    public static final Property<DBUserPreferenceBox> objectId =
            new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBUserPreferenceBox> name =
            new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<DBUserPreferenceBox> title =
            new Property<>(__INSTANCE, 2, 3, String.class, "title");

    public static final Property<DBUserPreferenceBox> isMasterBoolean =
            new Property<>(__INSTANCE, 3, 4, boolean.class, "isMasterBoolean");

    /**
     * The cursor writes this list through collectStringList under id 5 rather than in its main
     * collect call.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBUserPreferenceBox> children =
            new Property<>(__INSTANCE, 4, 5, List.class, "children");

    /**
     * Array order must match each property's ordinal, e.g. children with ordinal 4 sits at index
     * 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBUserPreferenceBox>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            name,
            title,
            isMasterBoolean,
            children
    };

    public static final Property<DBUserPreferenceBox> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return "DBUserPreferenceBox";
    }

    @Override
    public String getDbName() {
        // Database name and entity name are the same string, matching __DB_NAME.
        return "DBUserPreferenceBox";
    }

    @Override
    public Property<DBUserPreferenceBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBUserPreferenceBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        // Literal kept in step with __ENTITY_ID.
        return 37;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<DBUserPreferenceBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<DBUserPreferenceBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBUserPreferenceBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBUserPreferenceBoxIdGetter implements IdGetter<DBUserPreferenceBox> {
        @Override
        public long getId(DBUserPreferenceBox object) {
            // Reads the public field directly; 0 means the object has not been stored yet.
            return object.objectId;
        }
    }
}
