/*
 * Describes the DBAppEvent entity to ObjectBox: its name, entity id 4, the id property and one
 * Property per stored field, plus the factory that builds DBAppEventCursor and the getter that
 * reads objectId. The Property constants serve as query handles and as the source of the property
 * ids the cursor writes with. Each Property takes an ordinal (its position in __ALL_PROPERTIES)
 * and a separate property id, and here the two differ, so appVersion sits at ordinal 2 but has id
 * 10. The getters return the static constants, while the entity id and names are repeated as
 * literals.
 */
package com.jaldevan.balthazar.android.appEvents.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity DBAppEvent. Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBAppEvent_ implements EntityInfo<DBAppEvent> {

    public static final String __DB_NAME = "DBAppEvent";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DBAppEvent";

    public static final Class<DBAppEvent> __ENTITY_CLASS = DBAppEvent.class;

    // Must be initialized before the properties below, which reference it
    public static final DBAppEvent_ __INSTANCE = new DBAppEvent_();

    /**
     * The sixth argument marks this as the id property and the last is its database name.
     */
    public static final Property<DBAppEvent> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBAppEvent> appId = new Property<>(__INSTANCE, 1, 2, String.class, "appId");
    public static final Property<DBAppEvent> appVersion = new Property<>(__INSTANCE, 2, 10, String.class, "appVersion");
    public static final Property<DBAppEvent> libraryBookId = new Property<>(__INSTANCE, 3, 11, String.class, "libraryBookId");
    public static final Property<DBAppEvent> associatedModel = new Property<>(__INSTANCE, 4, 3, String.class, "associatedModel");
    public static final Property<DBAppEvent> member = new Property<>(__INSTANCE, 5, 4, String.class, "member");
    public static final Property<DBAppEvent> contentId = new Property<>(__INSTANCE, 6, 5, String.class, "contentId");
    public static final Property<DBAppEvent> eventType = new Property<>(__INSTANCE, 7, 6, String.class, "eventType");
    /**
     * Stored as a String; DataMapConverter maps it to and from the Map type given as the last
     * argument.
     */
    public static final Property<DBAppEvent> eventData = new Property<>(__INSTANCE, 8, 7, String.class, "eventData", false, "eventData", DataMapConverter.class, Map.class);
    public static final Property<DBAppEvent> eventDate = new Property<>(__INSTANCE, 9, 8, String.class, "eventDate");
    /**
     * Declared boolean; the cursor writes it as 1 or 0.
     */
    public static final Property<DBAppEvent> isSynced = new Property<>(__INSTANCE, 10, 9, boolean.class, "isSynced");

    /**
     * Order matches each Property's ordinal, from 0 for objectId to 10 for isSynced.
     */
    public static final Property<DBAppEvent>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            appId,
            appVersion,
            libraryBookId,
            associatedModel,
            member,
            contentId,
            eventType,
            eventData,
            eventDate,
            isSynced
    };

    public static final Property<DBAppEvent> __ID_PROPERTY = objectId;

    /**
     * Created once and shared; each createCursor call returns a new DBAppEventCursor.
     */
    public static final CursorFactory<DBAppEvent> __CURSOR_FACTORY = new DBAppEventCursor.Factory();

    static final DBAppEvent_.DBAppEventIdGetter __ID_GETTER = new DBAppEvent_.DBAppEventIdGetter();

    @Override
    public String getEntityName() {
        // Must stay equal to __ENTITY_NAME.
        return "DBAppEvent";
    }

    @Override
    public String getDbName() {
        return "DBAppEvent";
    }

    @Override
    public Class<DBAppEvent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        // Must stay equal to __ENTITY_ID.
        return 4;
    }

    @Override
    public CursorFactory<DBAppEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<DBAppEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAppEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAppEvent> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id straight from the public objectId field; DBAppEventCursor.getId goes through
     * it.
     */
    static final class DBAppEventIdGetter implements IdGetter<DBAppEvent> {
        @Override
        public long getId(DBAppEvent object) {
            return object.objectId;
        }
    }
}
