/*
 * Describes the DBEvent entity to ObjectBox under entity id 3, with a long objectId id property, a
 * String id, a list property sponsorIds and a String rawJson. DBEventCursor reads its property ids
 * from these constants, which also serve as query handles. The factory creates a DBEventCursor per
 * transaction, and the id getter reads objectId through the entity's getter.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity DBEvent. Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBEvent_ implements EntityInfo<DBEvent> {

    public static final String __DB_NAME = "DBEvent";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "DBEvent";

    public static final Class<DBEvent> __ENTITY_CLASS = DBEvent.class;

    // Must be initialized before the properties below, which reference it
    public static final DBEvent_ __INSTANCE = new DBEvent_();

    public static final Property<DBEvent> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true,
            "objectId");
    public static final Property<DBEvent> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    /**
     * Declared with the raw List type; the cursor writes it as a string list.
     */
    public static final Property<DBEvent> sponsorIds = new Property<>(__INSTANCE, 2, 3, List.class, "sponsorIds");
    public static final Property<DBEvent> rawJson = new Property<>(__INSTANCE, 3, 4, String.class, "rawJson");

    /**
     * Order follows ordinals 0 to 3.
     */
    public static final Property<DBEvent>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            sponsorIds,
            rawJson
    };

    public static final Property<DBEvent> __ID_PROPERTY = objectId;

    public static final CursorFactory<DBEvent> __CURSOR_FACTORY = new DBEventCursor.Factory();

    static final DBEventIdGetter __ID_GETTER = new DBEventIdGetter();

    @Override
    public String getEntityName() {
        // Matches __ENTITY_NAME and __DB_NAME.
        return "DBEvent";
    }

    @Override
    public String getDbName() {
        return "DBEvent";
    }

    @Override
    public Class<DBEvent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<DBEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<DBEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        // Matches __ENTITY_ID.
        return 3;
    }

    /**
     * Used by DBEventCursor.getId.
     */
    static final class DBEventIdGetter implements IdGetter<DBEvent> {
        @Override
        public long getId(DBEvent object) {
            return object.getObjectId();
        }
    }
}
