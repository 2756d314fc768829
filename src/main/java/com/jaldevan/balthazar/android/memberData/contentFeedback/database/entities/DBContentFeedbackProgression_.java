/*
 * Describes the DBContentFeedbackProgression entity to ObjectBox: names, entity id, a Property
 * handle per field, the id getter and the cursor factory. DBContentFeedbackProgressionCursor reads
 * the property ids from here to address columns, and the data property records that a Map field is
 * stored as a converted String. Static fields initialize in declaration order, so __INSTANCE
 * precedes the properties that reference it and the property array follows them.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "DBContentFeedbackProgression". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBContentFeedbackProgression_ implements EntityInfo<DBContentFeedbackProgression> {

    public static final String __DB_NAME = "DBContentFeedbackProgression";
    public static final int __ENTITY_ID = 44;
    public static final String __ENTITY_NAME = "DBContentFeedbackProgression";
    public static final Class<DBContentFeedbackProgression> __ENTITY_CLASS = DBContentFeedbackProgression.class;

    /**
     * Single instance given to each Property as its owning entity, so it must be initialized
     * before them.
     */
    public final static DBContentFeedbackProgression_ __INSTANCE = new DBContentFeedbackProgression_();

    /**
     * Only objectId is flagged as the id (true) and carries a dbName; here positions 0 to 6 and
     * property ids 1 to 7 line up one to one.
     */
    public static final Property<DBContentFeedbackProgression> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBContentFeedbackProgression> member = new Property<>(__INSTANCE, 1, 2, String.class, "member");
    public static final Property<DBContentFeedbackProgression> contentId = new Property<>(__INSTANCE, 2, 3, String.class, "contentId");
    public static final Property<DBContentFeedbackProgression> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");
    /**
     * Declared as a String column with DataMapConverter and Map.class as converter and entity
     * type, so the stored value is the converter's string while the entity holds a Map<String,
     * Object>.
     */
    public static final Property<DBContentFeedbackProgression> data = new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);
    public static final Property<DBContentFeedbackProgression> userUpdateAt = new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");
    public static final Property<DBContentFeedbackProgression> isSynced = new Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");
    /**
     * Listed in position order after the property fields, so every element is already initialized;
     * getAllProperties returns this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBContentFeedbackProgression>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            member,
            contentId,
            type,
            data,
            userUpdateAt,
            isSynced
    };
    public static final Property<DBContentFeedbackProgression> __ID_PROPERTY = objectId;

    /**
     * Reads the id through getObjectId(), matching the cursor, which writes it back with
     * setObjectId.
     */
    static final class DBContentFeedbackProgressionIdGetter implements IdGetter<DBContentFeedbackProgression> {
        public long getId(DBContentFeedbackProgression object) {
            return object.getObjectId();
        }
    }
    final static DBContentFeedbackProgressionIdGetter __ID_GETTER =
            new DBContentFeedbackProgressionIdGetter();

    @Override
    public String getEntityName() {
        return "DBContentFeedbackProgression";
    }

    @Override
    public Class<DBContentFeedbackProgression> getEntityClass() {
        return DBContentFeedbackProgression.class;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID but written as a literal, so the two must be changed together.
        return 44;
    }

    @Override
    public String getDbName() {
        return "DBContentFeedbackProgression";
    }

    @Override
    public Property<DBContentFeedbackProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBContentFeedbackProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBContentFeedbackProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBContentFeedbackProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Shared factory returned by getCursorFactory; each createCursor call wraps the given
     * transaction and cursor handle in a new DBContentFeedbackProgressionCursor.
     */
    public final static CursorFactory<DBContentFeedbackProgression> __CURSOR_FACTORY = new DBContentFeedbackProgressionCursor.Factory();
}
