/*
 * Describes DBExerciseProgression to ObjectBox: its names, its entity id, the seven Property
 * descriptors, which property is the id, how to read the id from an object, and which factory
 * builds its cursor. DBExerciseProgressionCursor reads each column's property id from the static
 * fields here when it writes an object, so the constants and the getters must stay in step.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBExerciseProgression_ implements EntityInfo<DBExerciseProgression> {
    public static final String __DB_NAME = "DBExerciseProgression";
    public static final int __ENTITY_ID = 40;
    public static final String __ENTITY_NAME = "DBExerciseProgression";
    public static final Class<DBExerciseProgression> __ENTITY_CLASS = DBExerciseProgression.class;
    public final static CursorFactory<DBExerciseProgression> __CURSOR_FACTORY = new DBExerciseProgressionCursor.Factory();
    final static DBExerciseProgressionIdGetter __ID_GETTER = new DBExerciseProgressionIdGetter();
    /**
     * Static fields are initialised in declaration order, so __INSTANCE must come before the
     * Property fields that take it as their owner, and the array and id property must come after
     * the properties they list.
     */
    public static final DBExerciseProgression_ __INSTANCE = new DBExerciseProgression_();
    /**
     * The arguments are owner, ordinal, property id, Java type and name, and for objectId a true
     * flag that marks it as the id property. The third argument is the id the cursor passes for
     * each column.
     */
    public static final Property<DBExerciseProgression> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBExerciseProgression> member = new Property<>(__INSTANCE, 1, 2, String.class, "member");
    public static final Property<DBExerciseProgression> contentId = new Property<>(__INSTANCE, 2, 3, String.class, "contentId");
    public static final Property<DBExerciseProgression> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");
    /**
     * The column is stored as a String, while the entity field is a Map. DataMapConverter is named
     * as the converter between the two.
     */
    public static final Property<DBExerciseProgression> data = new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);
    public static final Property<DBExerciseProgression> userUpdateAt = new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");
    public static final Property<DBExerciseProgression> isSynced = new Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");
    @SuppressWarnings("unchecked")
    public static final Property<DBExerciseProgression>[] __ALL_PROPERTIES = new Property[]{objectId, member, contentId, type, data, userUpdateAt, isSynced};
    public static final Property<DBExerciseProgression> __ID_PROPERTY = objectId;

    public DBExerciseProgression_() {
    }

    @Override
    public String getEntityName() {
        return "DBExerciseProgression";
    }

    @Override
    public Class<DBExerciseProgression> getEntityClass() {
        return DBExerciseProgression.class;
    }

    @Override
    public int getEntityId() {
        // Returns a literal equal to __ENTITY_ID instead of reading the constant, so changing one
        // needs the same change to the other.
        return 40;
    }

    @Override
    public String getDbName() {
        return "DBExerciseProgression";
    }

    @Override
    public Property<DBExerciseProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBExerciseProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBExerciseProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBExerciseProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id straight from getObjectId. The cursor's getId reaches it through __ID_GETTER.
     */
    static final class DBExerciseProgressionIdGetter implements IdGetter<DBExerciseProgression> {
        DBExerciseProgressionIdGetter() {
        }

        @Override
        public long getId(DBExerciseProgression object) {
            return object.getObjectId();
        }
    }
}
