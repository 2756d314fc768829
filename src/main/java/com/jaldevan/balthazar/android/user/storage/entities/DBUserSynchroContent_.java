/*
 * Describes the DBUserSynchroContent entity to ObjectBox: its names, entity id, cursor factory, id
 * getter and four properties, each returned by an EntityInfo getter. Static fields initialise in
 * textual order. __INSTANCE is therefore created before the Property fields that pass it, and
 * __ALL_PROPERTIES and __ID_PROPERTY come after the properties they hold. Moving either of those
 * fields above the properties would leave nulls in them.
 */
package com.jaldevan.balthazar.android.user.storage.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBUserSynchroContent_ implements EntityInfo<DBUserSynchroContent> {

    public final static String __DB_NAME = "DBUserSynchroContent";
    public final static int __ENTITY_ID = 43;
    public final static String __ENTITY_NAME = "DBUserSynchroContent";
    public final static Class<DBUserSynchroContent> __ENTITY_CLASS = DBUserSynchroContent.class;
    public final static CursorFactory<DBUserSynchroContent> __CURSOR_FACTORY = new DBUserSynchroContentCursor.Factory();

    final static DBUserSynchroContentIdGetter __ID_GETTER = new DBUserSynchroContentIdGetter();

    public final static DBUserSynchroContent_ __INSTANCE = new DBUserSynchroContent_();

    /**
     * The arguments are the entity info, the ordinal within __ALL_PROPERTIES, the property id, the
     * Java type, the name, the id flag and the database name. objectId is the only property
     * flagged as the id.
     */
    public final static Property<DBUserSynchroContent> objectId = new Property<>(__INSTANCE, 0, 1,
            long.class,
            "objectId", true, "objectId");
    public final static Property<DBUserSynchroContent> libraryBookId = new Property<>(__INSTANCE, 1, 2, String.class, "libraryBookId");
    public final static Property<DBUserSynchroContent> lastDownloadDate = new Property<>(__INSTANCE, 2, 3, String.class, "lastDownloadDate");
    public final static Property<DBUserSynchroContent> lastOpenedDate = new Property<>(__INSTANCE, 3, 4, String.class, "lastOpenedDate");

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBUserSynchroContent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBUserSynchroContent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBUserSynchroContent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBUserSynchroContent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBUserSynchroContent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * The order matches each property's ordinal, 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBUserSynchroContent>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            libraryBookId,
            lastDownloadDate,
            lastOpenedDate
    };

    public final static Property<DBUserSynchroContent> __ID_PROPERTY = objectId;

    /**
     * Reads the id straight from the entity; the cursor uses this same instance through its
     * ID_GETTER field.
     */
    final static class DBUserSynchroContentIdGetter implements IdGetter<DBUserSynchroContent> {
        @Override
        public long getId(DBUserSynchroContent object) {
            return object.getObjectId();
        }
    }

}
