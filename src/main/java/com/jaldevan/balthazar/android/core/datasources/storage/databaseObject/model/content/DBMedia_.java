/*
 * Describes the DBMedia entity to ObjectBox: names, entity ID, four Property descriptors, the ID
 * property, an ID getter and the cursor factory. They are static fields built at class load in
 * declaration order, and the EntityInfo overrides return them or matching literals. DBMediaCursor
 * reads its property IDs from these Property constants.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBMedia". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBMedia_ implements EntityInfo<DBMedia> {

    public static final String __DB_NAME = "DBMedia";
    public static final int __ENTITY_ID = 26;
    public static final String __ENTITY_NAME = "DBMedia";

    /**
     * Must precede the Property fields that receive it; otherwise static initialization would pass
     * them null.
     */
    public static final DBMedia_ __INSTANCE = new DBMedia_();

    /**
     * Arguments are the owning info, the position in __ALL_PROPERTIES, the property ID read by the
     * cursor through .id, the Java type and the name. The true argument flags objectId as the ID
     * property.
     */
    public static final Property<DBMedia> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBMedia> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<DBMedia> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");
    public static final Property<DBMedia> rawJson = new Property<>(__INSTANCE, 3, 4, String.class, "rawJson");

    public static final Property<DBMedia>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            id,
            libraryBookId,
            rawJson
    };

    public static final Property<DBMedia> __ID_PROPERTY = objectId;
    public static final Class<DBMedia> __ENTITY_CLASS = DBMedia.class;
    public static final CursorFactory<DBMedia> __CURSOR_FACTORY = new DBMediaCursor.Factory();
    @Internal
    static final DBMediaIdGetter __ID_GETTER = new DBMediaIdGetter();

    @Internal
    static final class DBMediaIdGetter implements IdGetter<DBMedia> {
        @Override
        public long getId(DBMedia object) {
            return object.objectId;
        }
    }

    @Override
    public Class<DBMedia> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBMedia";
    }

    /**
     * Same literal as __ENTITY_ID; the two must agree.
     */
    @Override
    public int getEntityId() {
        return 26;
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
    public String getDbName() {
        return "DBMedia";
    }

}
