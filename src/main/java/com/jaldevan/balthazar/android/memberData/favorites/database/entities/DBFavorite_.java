/*
 * Describes the DBFavorite entity to ObjectBox: its name, entity ID, properties, key property, how
 * to read the key from an object, and how to make cursors. Each EntityInfo getter returns one of
 * the static fields below. DBFavoriteCursor takes its property IDs and key getter from these same
 * fields, so both classes stay in step. The long objectId is the database key, while id is an
 * ordinary string property.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntityInfo for {@link DBFavorite}.
 */
public final class DBFavorite_ implements EntityInfo<DBFavorite> {

    /**
     * This is declared before the properties because each Property constructor takes __INSTANCE.
     * If it were placed after them, static initialization would hand them null.
     */
    public final static DBFavorite_ __INSTANCE = new DBFavorite_();

    /**
     * The arguments are the ordinal in __ALL_PROPERTIES, the property ID, the Java type and the
     * name, and true marks this property as the key. The cursor writes under the ID, not the
     * ordinal, so member has ordinal 2 but is written as ID 7.
     */
    public final static Property<DBFavorite> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public final static io.objectbox.Property<DBFavorite> id = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static io.objectbox.Property<DBFavorite> member = new io.objectbox.Property<>(__INSTANCE, 2, 7, String.class, "member");

    public final static io.objectbox.Property<DBFavorite> contextId = new io.objectbox.Property<>(__INSTANCE, 3, 3, String.class, "contextId");

    public final static io.objectbox.Property<DBFavorite> contentType = new io.objectbox.Property<>(__INSTANCE, 4, 4, String.class, "contentType");

    /**
     * toSyncType has ordinal 5 but property ID 10, and the cursor passes 10 when it stores this
     * value.
     */
    public final static io.objectbox.Property<DBFavorite> toSyncType = new io.objectbox.Property<>(__INSTANCE, 5, 10, String.class, "toSyncType");

    /**
     * The properties are listed in ordinal order, 0 to 5, so each property's ordinal is its index
     * in this array.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<DBFavorite>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            objectId,
            id,
            member,
            contextId,
            contentType,
            toSyncType
    };
    public final static io.objectbox.Property<DBFavorite> __ID_PROPERTY = objectId;

    /** The database name this entity maps to. */
    public static final String __DB_NAME = "DBFavorite";
    /**
     * This is the entity ID that getEntityId reports to the store.
     */
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "DBFavorite";

    /** Holder for this entity's class. */
    public static final Class<DBFavorite> __ENTITY_CLASS = DBFavorite.class;

    /**
     * The store takes this factory through getCursorFactory and uses it to build DBFavoriteCursor
     * instances.
     */
    public static final CursorFactory<DBFavorite> __CURSOR_FACTORY = new DBFavoriteCursor.Factory();

    /**
     * One stateless key reader is shared with DBFavoriteCursor, whose getId calls it.
     */
    static final DBFavoriteIdGetter __ID_GETTER = new DBFavoriteIdGetter();

    @Override
    public String getEntityName() {
        return "DBFavorite";
    }

    @Override
    public Class<DBFavorite> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBFavorite>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBFavorite> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBFavorite> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBFavorite> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * It reads the public objectId field directly; a value of 0 means the object has not been
     * stored yet.
     */
    static final class DBFavoriteIdGetter implements IdGetter<DBFavorite> {
        @Override
        public long getId(DBFavorite object) {
            return object.objectId;
        }
    }

}
