/*
 * Describes the DBFeedItem entity to ObjectBox: its name, entity id 41, the eight properties with
 * their ordinals and property ids, which property is the key, how to read that key from an entity,
 * and which factory makes cursors for it. Cursor code reads the property ids from the static
 * Property fields here.
 */
package com.jaldevan.balthazar.android.feed.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBFeedItem_ implements EntityInfo<DBFeedItem> {
    public static final String __DB_NAME = "DBFeedItem";
    /**
     * getEntityId also returns this value as a literal, so the two must change together.
     */
    public static final int __ENTITY_ID = 41;
    public static final String __ENTITY_NAME = "DBFeedItem";
    public static final Class<DBFeedItem> __ENTITY_CLASS = DBFeedItem.class;
    public static final CursorFactory<DBFeedItem> __CURSOR_FACTORY = new DBFeedItemCursor.Factory();
    static final DBFeedItemIdGetter __ID_GETTER = new DBFeedItemIdGetter();
    /**
     * It is declared before the static block, so it is already assigned when the block passes it
     * to each Property.
     */
    public static final DBFeedItem_ __INSTANCE = new DBFeedItem_();
    public static final Property<DBFeedItem> objectId;
    public static final Property<DBFeedItem> id;
    public static final Property<DBFeedItem> memberId;
    public static final Property<DBFeedItem> date;
    public static final Property<DBFeedItem> read;
    public static final Property<DBFeedItem> type;
    public static final Property<DBFeedItem> rawJson;
    public static final Property<DBFeedItem> isSynced;
    public static final Property<DBFeedItem>[] __ALL_PROPERTIES;
    public static final Property<DBFeedItem> __ID_PROPERTY;

    public DBFeedItem_() {
    }

    public String getEntityName() {
        return "DBFeedItem";
    }

    public Class<DBFeedItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "DBFeedItem";
    }

    public Property<DBFeedItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DBFeedItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<DBFeedItem> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBFeedItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public int getEntityId() {
        return 41;
    }

    static {
        // The arguments are owner, ordinal, property id, type and name; the extra true marks
        // objectId as the id property, which __ID_PROPERTY also points to.
        objectId = new Property(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");
        id = new Property(__INSTANCE, 1, 2, String.class, "id");
        memberId = new Property(__INSTANCE, 2, 3, String.class, "memberId");
        date = new Property(__INSTANCE, 3, 4, String.class, "date");
        read = new Property(__INSTANCE, 4, 5, Boolean.TYPE, "read");
        type = new Property(__INSTANCE, 5, 6, String.class, "type");
        rawJson = new Property(__INSTANCE, 6, 7, String.class, "rawJson");
        isSynced = new Property(__INSTANCE, 7, 8, Boolean.TYPE, "isSynced");
        // The order matches ordinals 0 to 7, so each property's ordinal is its index here.
        __ALL_PROPERTIES = new Property[]{objectId, id, memberId, date, read, type, rawJson, isSynced};
        __ID_PROPERTY = objectId;
    }

    static final class DBFeedItemIdGetter implements IdGetter<DBFeedItem> {
        DBFeedItemIdGetter() {
        }

        /**
         * The key is the long objectId, not the string id field.
         */
        public long getId(DBFeedItem object) {
            return object.getObjectId();
        }
    }
}
