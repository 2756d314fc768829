/*
 * Describes the DBUserPreference entity to ObjectBox: names, model entity id, nine properties with
 * objectId as id, the cursor factory and the objectId getter. The value property is stored as
 * bytes and mapped to Object by FlexObjectConverter, which DBUserPreferenceCursor also applies
 * during put. The cursor reads each Property's id to address fields, and queries use the same
 * static fields.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.FlexObjectConverter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBUserPreference". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBUserPreference_ implements EntityInfo<DBUserPreference> {

    public static final String __DB_NAME = "DBUserPreference";

    /**
     * Must stay equal to the literal returned by getEntityId.
     */
    public static final int __ENTITY_ID = 34;

    public static final String __ENTITY_NAME = "DBUserPreference";

    public static final Class<DBUserPreference> __ENTITY_CLASS = DBUserPreference.class;

    public static final CursorFactory<DBUserPreference> __CURSOR_FACTORY = new DBUserPreferenceCursor.Factory();

    static final DBUserPreferenceIdGetter __ID_GETTER = new DBUserPreferenceIdGetter();

    /**
     * Declared ahead of the properties since static fields initialize in text order; otherwise
     * each Property would get null as its entity info.
     */
    public static final DBUserPreference_ __INSTANCE = new DBUserPreference_();

    /**
     * Ordinal 0, property id 1; true marks it as the id property.
     */
    public static final Property<DBUserPreference> objectId =
            new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBUserPreference> member =
            new Property<>(__INSTANCE, 1, 2, String.class, "member");

    public static final Property<DBUserPreference> name =
            new Property<>(__INSTANCE, 2, 3, String.class, "name");

    /**
     * Ordinal 3 but id 6: the id, not the position, is what the cursor sends and what names the
     * stored field.
     */
    public static final Property<DBUserPreference> title =
            new Property<>(__INSTANCE, 3, 6, String.class, "title");

    public static final Property<DBUserPreference> description =
            new Property<>(__INSTANCE, 4, 7, String.class, "description");

    public static final Property<DBUserPreference> type =
            new Property<>(__INSTANCE, 5, 8, String.class, "type");

    public static final Property<DBUserPreference> isLocked =
            new Property<>(__INSTANCE, 6, 9, boolean.class, "isLocked");

    /**
     * Stored as byte[] but exposed as Object through FlexObjectConverter; false means it is not
     * the id, and its id is 4 though its ordinal is 7.
     */
    public static final Property<DBUserPreference> value =
            new Property<>(__INSTANCE, 7, 4, byte[].class, "value", false, "value", FlexObjectConverter.class, Object.class);

    /**
     * Ordinal 8, id 5.
     */
    public static final Property<DBUserPreference> isSynced =
            new Property<>(__INSTANCE, 8, 5, boolean.class, "isSynced");

    /**
     * Order follows the ordinals 0 to 8, so value sits at index 7 and isSynced at index 8.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBUserPreference>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            member,
            name,
            title,
            description,
            type,
            isLocked,
            value,
            isSynced
    };

    public static final Property<DBUserPreference> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return "DBUserPreference";
    }

    @Override
    public String getDbName() {
        return "DBUserPreference";
    }

    @Override
    public Property<DBUserPreference>[] getAllProperties() {
        // Returns the shared array itself, so callers must not modify it.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBUserPreference> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        // Kept in step with __ENTITY_ID.
        return 34;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<DBUserPreference> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<DBUserPreference> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBUserPreference> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBUserPreferenceIdGetter implements IdGetter<DBUserPreference> {
        @Override
        public long getId(DBUserPreference object) {
            // 0 here marks an object not yet stored.
            return object.objectId;
        }
    }
}
