/*
 * Describes the DBCareer entity to ObjectBox under entity id 6: a long objectId as id property and
 * seven String properties, each with property id one above its ordinal (id is ordinal 1, property
 * id 2). The Property constants serve queries and give DBCareerCursor the ids it writes with.
 * getCursorFactory hands out DBCareerCursor instances, and the id getter reads objectId through
 * the entity's getter. The getters return the static constants, while entity name and id are
 * repeated as literals.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity DBCareer. Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBCareer_ implements EntityInfo<DBCareer> {

    public static final String __DB_NAME = "DBCareer";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "DBCareer";

    public static final Class<DBCareer> __ENTITY_CLASS = DBCareer.class;

    // Must be initialized before the properties below, which reference it
    public static final DBCareer_ __INSTANCE = new DBCareer_();

    /**
     * true marks the id property; "objectId" is its database name.
     */
    public static final Property<DBCareer> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true,
            "objectId");
    public static final Property<DBCareer> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<DBCareer> source = new Property<>(__INSTANCE, 2, 3, String.class, "source");
    public static final Property<DBCareer> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
    public static final Property<DBCareer> mediaId = new Property<>(__INSTANCE, 4, 5, String.class, "mediaId");
    public static final Property<DBCareer> sectionId = new Property<>(__INSTANCE, 5, 6, String.class, "sectionId");
    public static final Property<DBCareer> sponsorId = new Property<>(__INSTANCE, 6, 7, String.class, "sponsorId");
    public static final Property<DBCareer> sponsorInfoId = new Property<>(__INSTANCE, 7, 8, String.class,
            "sponsorInfoId");

    /**
     * Listed in ordinal order, 0 to 7.
     */
    public static final Property<DBCareer>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            source,
            title,
            mediaId,
            sectionId,
            sponsorId,
            sponsorInfoId
    };

    public static final Property<DBCareer> __ID_PROPERTY = objectId;

    public static final CursorFactory<DBCareer> __CURSOR_FACTORY = new DBCareerCursor.Factory();

    static final DBCareerIdGetter __ID_GETTER = new DBCareerIdGetter();

    @Override
    public String getEntityName() {
        return "DBCareer";
    }

    @Override
    public String getDbName() {
        // Same text as __DB_NAME; keep both in step.
        return "DBCareer";
    }

    @Override
    public Class<DBCareer> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public CursorFactory<DBCareer> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<DBCareer>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBCareer> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCareer> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID.
        return 6;
    }

    /**
     * Used by DBCareerCursor.getId to read the object id via getObjectId.
     */
    static final class DBCareerIdGetter implements IdGetter<DBCareer> {
        @Override
        public long getId(DBCareer object) {
            return object.getObjectId();
        }
    }
}
