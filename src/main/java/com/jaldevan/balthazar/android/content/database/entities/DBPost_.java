/*
 * Describes the DBPost entity to ObjectBox through its names, its model entity id, a Property
 * handle per stored field, the objectId key with a getter for it, and the factory for
 * DBPostCursor. Each Property gets __INSTANCE, an ordinal equal to its index in __ALL_PROPERTIES,
 * and a model id. DBPostCursor caches the model id and writes with it. The ids are not contiguous,
 * running 1, 2, 3, 12, 9, 6, 13, 10, 11 in ordinal order. Static fields initialize top to bottom.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBPost_ implements EntityInfo<DBPost> {

    // @formatter:off
    public static final String __DB_NAME = "DBPost";

    /**
     * getEntityId repeats this value as a literal, so both have to change together.
     */
    public static final int __ENTITY_ID = 23;

    public static final String __ENTITY_NAME = "DBPost";

    public static final Class<DBPost> __ENTITY_CLASS = DBPost.class;

    /**
     * DBPostCursor reads its cached property ids from the Property fields below.
     */
    public static final CursorFactory<DBPost> __CURSOR_FACTORY = new DBPostCursor.Factory();

    @Internal
    static final DBPostIdGetter __ID_GETTER = new DBPostIdGetter();

    /**
     * This must precede the Property fields, which pass it to their constructors. Java runs static
     * initializers in order, so declaring it later would give them null.
     */
    public final static DBPost_ __INSTANCE = new DBPost_();

    /**
     * The true argument marks this as the key, with model id 1 and ordinal 0.
     */
    public final static Property<DBPost> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBPost> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static Property<DBPost> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

    public final static Property<DBPost> source = new Property<>(__INSTANCE, 3, 12, String.class, "source");

    public final static Property<DBPost> title = new Property<>(__INSTANCE, 4, 9, String.class, "title");

    public final static Property<DBPost> contentType = new Property<>(__INSTANCE, 5, 6, String.class, "contentType");

    public final static Property<DBPost> chapterId = new Property<>(__INSTANCE, 6, 13, String.class, "chapterId");

    public final static Property<DBPost> rawJson = new Property<>(__INSTANCE, 7, 10, String.class, "rawJson");

    public final static Property<DBPost> updatedAt = new Property<>(__INSTANCE, 8, 11, String.class, "updatedAt");

    /**
     * Ordinals index into this array, so its element order must match each Property's second
     * constructor argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBPost>[] __ALL_PROPERTIES = new Property[] {
        objectId,
        id,
        libraryBookId,
        source,
        title,
        contentType,
        chapterId,
        rawJson,
        updatedAt
    };

    /**
     * The key property. __ID_GETTER reads the same field from an object.
     */
    public final static Property<DBPost> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBPost> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBPost>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBPost> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBPost> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBPost> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID.
        return 23;
    }

    @SuppressWarnings("unchecked")
    @Internal
    static final class DBPostIdGetter implements IdGetter<DBPost> {

        @Override
        public long getId(DBPost object) {
            // Returns the id that DBPostCursor.put last wrote back through setObjectId.
            return object.getObjectId();
        }
    }

}
