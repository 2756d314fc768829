/*
 * Describes the DBSponsorStoryProgression entity to ObjectBox. It supplies the entity's names, its
 * numeric entity id, eight Property descriptors, the id property, an id getter and a cursor
 * factory. ObjectBox reads these through the EntityInfo getters, and each getter returns one of
 * the static fields, so callers only need the single __INSTANCE. The ids here must equal those
 * that MyObjectBox.buildEntityDBSponsorStoryProgression writes into the model.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBSponsorStoryProgression_ implements EntityInfo<DBSponsorStoryProgression> {

    public static final String __DB_NAME = "DBSponsorStoryProgression";

    /**
     * Must equal the id(8, ...) that MyObjectBox gives this entity, which is also the lastEntityId
     * it records.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "DBSponsorStoryProgression";

    public static final Class<DBSponsorStoryProgression> __ENTITY_CLASS = DBSponsorStoryProgression.class;

    public static final CursorFactory<DBSponsorStoryProgression> __CURSOR_FACTORY = new DBSponsorStoryProgressionCursor.Factory();

    static final DBSponsorStoryProgressionIdGetter __ID_GETTER = new DBSponsorStoryProgressionIdGetter();

    /**
     * Declared before the properties because each Property constructor receives __INSTANCE. Java
     * runs static initializers top to bottom, so moving this below them would pass null.
     */
    public static final DBSponsorStoryProgression_ __INSTANCE = new DBSponsorStoryProgression_();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the property id in
     * the model. The true flag marks this long field as the entity id, which __ID_PROPERTY also
     * points to.
     */
    public static final Property<DBSponsorStoryProgression> objectId = new Property<DBSponsorStoryProgression>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBSponsorStoryProgression> member = new Property<DBSponsorStoryProgression>(__INSTANCE, 1, 2, String.class, "member");

    public static final Property<DBSponsorStoryProgression> contentId = new Property<DBSponsorStoryProgression>(__INSTANCE, 2, 3, String.class, "contentId");

    public static final Property<DBSponsorStoryProgression> active = new Property<DBSponsorStoryProgression>(__INSTANCE, 3, 4, boolean.class, "active");

    public static final Property<DBSponsorStoryProgression> type = new Property<DBSponsorStoryProgression>(__INSTANCE, 4, 5, String.class, "type");

    /**
     * Stored as a String column while the entity field is a Map, and DataMapConverter converts
     * between the two on each read and write. This property has index 5 and id 6, matching
     * property("data", 9).id(6, ...) in MyObjectBox.
     */
    public static final Property<DBSponsorStoryProgression> data = new Property<DBSponsorStoryProgression>(__INSTANCE, 5, 6, String.class, "data", false, "data", DataMapConverter.class, Map.class);

    public static final Property<DBSponsorStoryProgression> userUpdateAt = new Property<DBSponsorStoryProgression>(__INSTANCE, 6, 7, String.class, "userUpdateAt");

    public static final Property<DBSponsorStoryProgression> isSynced = new Property<DBSponsorStoryProgression>(__INSTANCE, 7, 8, boolean.class, "isSynced");

    /**
     * The array order must follow each property's second constructor argument, 0 through 7. This
     * field must stay below them, or the array would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBSponsorStoryProgression>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            member,
            contentId,
            active,
            type,
            data,
            userUpdateAt,
            isSynced
    };

    public static final Property<DBSponsorStoryProgression> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBSponsorStoryProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBSponsorStoryProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBSponsorStoryProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBSponsorStoryProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBSponsorStoryProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }


    /**
     * Returns the entity's key from getObjectId, and a null object throws NullPointerException.
     */
    static final class DBSponsorStoryProgressionIdGetter implements IdGetter<DBSponsorStoryProgression> {
        @Override
        public long getId(DBSponsorStoryProgression object) {
            return object.getObjectId();
        }
    }
}
