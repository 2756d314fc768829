/*
 * Describes the DBMedia entity to ObjectBox through its names, its model entity id, a Property
 * handle per stored field, the objectId key with a getter for it, and the factory for
 * DBMediaCursor. Each Property gets __INSTANCE, an ordinal equal to its index in __ALL_PROPERTIES,
 * and a model id, and DBMediaCursor writes with the model id. The two numbers often differ:
 * rawJson has ordinal 5 but id 4. Static fields initialize top to bottom.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBMedia_ implements EntityInfo<DBMedia> {

    // @formatter:off
    public static final String __DB_NAME = "DBMedia";

    /**
     * getEntityId returns this number as a separate literal, so the two have to be changed
     * together.
     */
    public static final int __ENTITY_ID = 26;

    public static final String __ENTITY_NAME = "DBMedia";

    public static final Class<DBMedia> __ENTITY_CLASS = DBMedia.class;

    /**
     * DBMediaCursor reads its cached property ids from the Property fields below.
     */
    public static final CursorFactory<DBMedia> __CURSOR_FACTORY = new DBMediaCursor.Factory();

    @Internal
    static final DBMediaIdGetter __ID_GETTER = new DBMediaIdGetter();

    /**
     * This must stay above the Property fields that pass it to their constructors. Static
     * initializers run in order, so declaring it later would leave those references null.
     */
    public final static DBMedia_ __INSTANCE = new DBMedia_();

    /**
     * The true argument marks the key property, which has model id 1 and ordinal 0.
     */
    public final static Property<DBMedia> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBMedia> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static Property<DBMedia> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

    public final static Property<DBMedia> source = new Property<>(__INSTANCE, 3, 10, String.class, "source");

    /**
     * Boxed Boolean, so a missing value stays distinct from false. DBMediaCursor writes it as 1 or
     * 0 only when it is non-null.
     */
    public final static Property<DBMedia> thumbnail = new Property<>(__INSTANCE, 4, 6, Boolean.class, "thumbnail");

    public final static Property<DBMedia> rawJson = new Property<>(__INSTANCE, 5, 4, String.class, "rawJson");

    public final static Property<DBMedia> updatedAt = new Property<>(__INSTANCE, 6, 7, String.class, "updatedAt");

    /**
     * Boxed Long. DBMediaCursor unboxes it only after checking that it is non-null.
     */
    public final static Property<DBMedia> expiresAtTimestamp = new Property<>(__INSTANCE, 7, 9, Long.class, "expiresAtTimestamp");

    /**
     * Ordinals index into this array, so its order must match each Property's second constructor
     * argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBMedia>[] __ALL_PROPERTIES = new Property[] {
        objectId,
        id,
        libraryBookId,
        source,
        thumbnail,
        rawJson,
        updatedAt,
        expiresAtTimestamp
    };

    public final static Property<DBMedia> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBMedia> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBMedia>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBMedia> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBMedia> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBMedia> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID.
        return 26;
    }

    @SuppressWarnings("unchecked")
    @Internal
    static final class DBMediaIdGetter implements IdGetter<DBMedia> {

        @Override
        public long getId(DBMedia object) {
            // Returns the id that DBMediaCursor.put last set on the object.
            return object.getObjectId();
        }
    }

}
