/*
 * Metadata that lets ObjectBox handle DBQuizProgression: its database and entity names, its entity
 * id, one Property per field, the id property, an id getter and the cursor factory.
 * DBQuizProgressionCursor takes its column ids from the Property fields here, and the getters
 * return either these constants or literals equal to them.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBQuizProgression_ implements EntityInfo<DBQuizProgression> {
    public static final String __DB_NAME = "DBQuizProgression";
    public static final int __ENTITY_ID = 33;
    public static final String __ENTITY_NAME = "DBQuizProgression";
    public static final Class<DBQuizProgression> __ENTITY_CLASS = DBQuizProgression.class;
    public final static CursorFactory<DBQuizProgression> __CURSOR_FACTORY = new DBQuizProgressionCursor.Factory();
    final static DBQuizProgressionIdGetter __ID_GETTER = new DBQuizProgressionIdGetter();
    /**
     * __INSTANCE has to be initialised before the Property fields below, because each one is built
     * with it as its owner. Static fields are set up in the order they are written.
     */
    public static final DBQuizProgression_ __INSTANCE = new DBQuizProgression_();
    /**
     * The constructor takes owner, ordinal, property id, type and name. The true flag marks
     * objectId as the id property. The property id is what the cursor sends for each column.
     */
    public static final Property<DBQuizProgression> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBQuizProgression> member = new Property<>(__INSTANCE, 1, 2, String.class, "member");
    public static final Property<DBQuizProgression> contentId = new Property<>(__INSTANCE, 2, 3, String.class, "contentId");
    public static final Property<DBQuizProgression> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");
    /**
     * The database column type is String, while the Java-side type is Map. DataMapConverter is
     * named to convert between them.
     */
    public static final Property<DBQuizProgression> data = new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);
    public static final Property<DBQuizProgression> userUpdateAt = new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");
    public static final Property<DBQuizProgression> isSynced = new Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");
    @SuppressWarnings("unchecked")
    public static final Property<DBQuizProgression>[] __ALL_PROPERTIES = new Property[]{objectId, member, contentId, type, data, userUpdateAt, isSynced};
    public static final Property<DBQuizProgression> __ID_PROPERTY = objectId;

    public DBQuizProgression_() {

    }


    @Override
    public String getEntityName() {
        return "DBQuizProgression";
    }

    @Override
    public Class<DBQuizProgression> getEntityClass() {
        return DBQuizProgression.class;
    }

    @Override
    public int getEntityId() {
        // This literal equals __ENTITY_ID, so the two must be changed together.
        return 33;
    }

    @Override
    public String getDbName() {
        return "DBQuizProgression";
    }

    @Override
    public Property<DBQuizProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBQuizProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBQuizProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBQuizProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Gets the id from getObjectId. DBQuizProgressionCursor.getId uses this getter through
     * __ID_GETTER.
     */
    static final class DBQuizProgressionIdGetter implements IdGetter<DBQuizProgression> {
        DBQuizProgressionIdGetter() {
        }

        @Override
        public long getId(DBQuizProgression object) {
            return object.getObjectId();
        }
    }
}
