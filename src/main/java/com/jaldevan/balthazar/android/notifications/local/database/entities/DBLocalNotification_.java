/*
 * Describes the DBLocalNotification entity to ObjectBox: names, model entity id, and six
 * properties, namely the numeric objectId key, four strings and the long triggerTime. It also
 * holds the factory producing DBLocalNotificationCursor and the getter that reads objectId. The
 * cursor takes each Property's id to address fields during put, and queries use the same static
 * fields. One shared __INSTANCE is passed to every property and cursor.
 */
package com.jaldevan.balthazar.android.notifications.local.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBLocalNotification". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBLocalNotification_ implements EntityInfo<DBLocalNotification> {

    public static final String __DB_NAME = "DBLocalNotification";

    /**
     * Must stay equal to the literal getEntityId returns.
     */
    public static final int __ENTITY_ID = 21;

    public static final String __ENTITY_NAME = "DBLocalNotification";

    public static final Class<DBLocalNotification> __ENTITY_CLASS = DBLocalNotification.class;

    public static final CursorFactory<DBLocalNotification> __CURSOR_FACTORY = new DBLocalNotificationCursor.Factory();

    static final DBLocalNotificationIdGetter __ID_GETTER = new DBLocalNotificationIdGetter();

    /**
     * Created before the Property fields, which read it during static initialization; moved below
     * them, each would get null.
     */
    public static final DBLocalNotification_ __INSTANCE = new DBLocalNotification_();

    /**
     * Ordinal 0, property id 1; true marks it as the id property.
     */
    public static final Property<DBLocalNotification> objectId =
            new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * A string field distinct from objectId, which alone serves as the store's key.
     */
    public static final Property<DBLocalNotification> id =
            new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBLocalNotification> typeIdentifier =
            new Property<>(__INSTANCE, 2, 3, String.class, "typeIdentifier");

    public static final Property<DBLocalNotification> objectIds =
            new Property<>(__INSTANCE, 3, 4, String.class, "objectIds");

    /**
     * The only numeric value besides the key; the cursor writes it in its completing call as a
     * long, always, since a primitive has no null case.
     */
    public static final Property<DBLocalNotification> triggerTime =
            new Property<>(__INSTANCE, 4, 5, long.class, "triggerTime");

    public static final Property<DBLocalNotification> descriptionLabelParameter =
            new Property<>(__INSTANCE, 5, 6, String.class, "descriptionLabelParameter");

    /**
     * Order must match each ordinal, so triggerTime, ordinal 4, sits at index 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBLocalNotification>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            typeIdentifier,
            objectIds,
            triggerTime,
            descriptionLabelParameter
    };

    public static final Property<DBLocalNotification> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return "DBLocalNotification";
    }

    @Override
    public String getDbName() {
        return "DBLocalNotification";
    }

    @Override
    public Property<DBLocalNotification>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBLocalNotification> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        // Kept in step with __ENTITY_ID.
        return 21;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<DBLocalNotification> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<DBLocalNotification> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBLocalNotification> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBLocalNotificationIdGetter implements IdGetter<DBLocalNotification> {
        @Override
        public long getId(DBLocalNotification object) {
            // Reads objectId directly; 0 means not stored yet, and put then has a new id assigned.
            return object.objectId;
        }
    }
}
