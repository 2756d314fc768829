/*
 * Describes the DBAdaptiveItemWithRecommendations entity to ObjectBox: its name, class, entity id,
 * property list, key property, id getter and cursor factory. These are held in static fields, and
 * the EntityInfo methods return those fields. The cursor reads its property ids from the Property
 * fields here, and the id getter reads objectId off the entity.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBAdaptiveItemWithRecommendations". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBAdaptiveItemWithRecommendations_ implements EntityInfo<DBAdaptiveItemWithRecommendations> {

    @Override
    public String getEntityName() {
        return "DBAdaptiveItemWithRecommendations";
    }

    @Override
    public Class<DBAdaptiveItemWithRecommendations> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBAdaptiveItemWithRecommendations>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAdaptiveItemWithRecommendations> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAdaptiveItemWithRecommendations> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBAdaptiveItemWithRecommendations> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final String __ENTITY_NAME = "DBAdaptiveItemWithRecommendations";

    /**
     * The same value is returned as a literal by getEntityId below, so the two must be changed
     * together.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __DB_NAME = "DBAdaptiveItemWithRecommendations";

    public static final Class<DBAdaptiveItemWithRecommendations> __ENTITY_CLASS = DBAdaptiveItemWithRecommendations.class;

    public static final CursorFactory<DBAdaptiveItemWithRecommendations> __CURSOR_FACTORY = new DBAdaptiveItemWithRecommendationsCursor.Factory();

    @Internal
    static final DBAdaptiveItemWithRecommendationsIdGetter __ID_GETTER = new DBAdaptiveItemWithRecommendationsIdGetter();

    /**
     * This must be declared before the Property fields, because they receive __INSTANCE in their
     * constructors during static initialization. Moved below them, it would still be null when
     * they are built.
     */
    public final static DBAdaptiveItemWithRecommendations_ __INSTANCE = new DBAdaptiveItemWithRecommendations_();

    /**
     * The arguments are ordinal, property id, type, name, then the id flag and database name.
     * objectId is ordinal 0 with property id 1 and is marked as the entity's key.
     */
    public final static Property<DBAdaptiveItemWithRecommendations> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * The cursor takes the slot id for this string from here, which is property id 2.
     */
    public final static Property<DBAdaptiveItemWithRecommendations> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static Property<DBAdaptiveItemWithRecommendations> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");

    public final static Property<DBAdaptiveItemWithRecommendations> rawJson = new Property<>(__INSTANCE, 3, 4, String.class, "rawJson");

    /**
     * The properties are listed in ordinal order, 0 to 3, and the array relies on each of them
     * being initialized above it.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBAdaptiveItemWithRecommendations>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            type,
            rawJson
    };

    /**
     * objectId is the key that the cursor's put fills in from the id the store assigns.
     */
    public final static Property<DBAdaptiveItemWithRecommendations> __ID_PROPERTY = objectId;

    @Override
    public int getEntityId() {
        return 6;
    }

    @Internal
    static final class DBAdaptiveItemWithRecommendationsIdGetter implements IdGetter<DBAdaptiveItemWithRecommendations> {
        @Override
        public long getId(DBAdaptiveItemWithRecommendations object) {
            // This is the same objectId that put passes to the native call as the key and then
            // overwrites with the assigned id.
            return object.getObjectId();
        }
    }
}
