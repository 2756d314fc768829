/*
 * Gives ObjectBox the metadata for DBSponsorStory, a three-column entity made of a long objectId,
 * a String id and a String rawJson. Each getter returns a static constant. The entity and property
 * ids line up with buildEntityDBSponsorStory in MyObjectBox, which registers __INSTANCE with the
 * store builder.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBSponsorStory_ implements EntityInfo<DBSponsorStory> {

    public static final String __DB_NAME = "DBSponsorStory";

    /**
     * Matches entityBuilder.id(7, ...) in buildEntityDBSponsorStory.
     */
    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "DBSponsorStory";

    public static final Class<DBSponsorStory> __ENTITY_CLASS = DBSponsorStory.class;

    public static final CursorFactory<DBSponsorStory> __CURSOR_FACTORY = new DBSponsorStoryCursor.Factory();

    static final DBSponsorStoryIdGetter __ID_GETTER = new DBSponsorStoryIdGetter();

    /**
     * Must be initialized before the Property fields below, which pass it to their constructors.
     */
    public static final DBSponsorStory_ __INSTANCE = new DBSponsorStory_();

    public static final Property<DBSponsorStory> objectId = new Property<DBSponsorStory>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * This String id column gets an index in the model (indexId 11) and is separate from the long
     * objectId that serves as the ObjectBox key.
     */
    public static final Property<DBSponsorStory> id = new Property<DBSponsorStory>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBSponsorStory> rawJson = new Property<DBSponsorStory>(__INSTANCE, 2, 3, String.class, "rawJson");

    /**
     * Array positions equal the Property indexes 0, 1 and 2, so reordering one without the other
     * breaks that match.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBSponsorStory>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            rawJson
    };

    public static final Property<DBSponsorStory> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBSponsorStory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBSponsorStory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBSponsorStory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBSponsorStory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBSponsorStory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    /**
     * Reads the key used for put and get from getObjectId.
     */
    static final class DBSponsorStoryIdGetter implements IdGetter<DBSponsorStory> {
        @Override
        public long getId(DBSponsorStory object) {
            return object.getObjectId();
        }
    }
}
