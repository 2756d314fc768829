/*
 * Describes the DBParcoursupFormationProgression entity to ObjectBox: its names, entity id, eight
 * properties, id property, id getter and cursor factory. Each Property pairs an ordinal, its place
 * in __ALL_PROPERTIES, with an id matching the model built in MyObjectBox. Static fields
 * initialise in text order, and the class depends on that. __INSTANCE exists before the properties
 * that reference it, and the closing static block builds the array, factory and getter only after
 * every property is set.
 */
package com.jaldevan.balthazar.android.parcoursup.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBParcoursupFormationProgression_ implements EntityInfo<DBParcoursupFormationProgression> {
    public static final Property<DBParcoursupFormationProgression>[] __ALL_PROPERTIES;
    public static final String __DB_NAME = "DBParcoursupFormationProgression";
    public static final CursorFactory<DBParcoursupFormationProgression> __CURSOR_FACTORY;
    static final DBParcoursupFormationProgressionIdGetter __ID_GETTER;
    public static final Property<DBParcoursupFormationProgression> __ID_PROPERTY;
    public static final Class<DBParcoursupFormationProgression> __ENTITY_CLASS = DBParcoursupFormationProgression.class;
    public static final String __ENTITY_NAME = "DBParcoursupFormationProgression";
    /**
     * This must come before the Property fields below, since each one is constructed with this
     * instance; if it were moved after them, they would receive null.
     */
    public static final DBParcoursupFormationProgression_ __INSTANCE = new DBParcoursupFormationProgression_();
    /**
     * The true argument marks objectId as the id property, the same one __ID_PROPERTY points to;
     * its ordinal is 0 and its id is 1.
     */
    public static final Property<DBParcoursupFormationProgression> objectId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");
    public static final Property<DBParcoursupFormationProgression> member = new Property<>(__INSTANCE, 1, 2, String.class, "member");
    public static final Property<DBParcoursupFormationProgression> contentId = new Property<>(__INSTANCE, 2, 3, String.class, "contentId");
    public static final Property<DBParcoursupFormationProgression> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");
    /**
     * Stored as a String column but held on the entity as a Map, with DataMapConverter named as
     * the converter between the two.
     */
    public static final Property<DBParcoursupFormationProgression> data = new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);
    public static final Property<DBParcoursupFormationProgression> userUpdateAt = new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");
    public static final Property<DBParcoursupFormationProgression> active = new Property<>(__INSTANCE, 6, 7, Boolean.TYPE, "active");
    public static final Property<DBParcoursupFormationProgression> isSynced = new Property<>(__INSTANCE, 7, 8, Boolean.TYPE, "isSynced");

    @Override // io.objectbox.EntityInfo
    public String getEntityName() {
        // This returns the literal rather than __ENTITY_NAME, so renaming the entity means
        // changing both; getDbName works the same way.
        return "DBParcoursupFormationProgression";
    }

    @Override // io.objectbox.EntityInfo
    public Class<DBParcoursupFormationProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override // io.objectbox.EntityInfo
    public String getDbName() {
        return "DBParcoursupFormationProgression";
    }

    @Override // io.objectbox.EntityInfo
    public Property<DBParcoursupFormationProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override // io.objectbox.EntityInfo
    public Property<DBParcoursupFormationProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override // io.objectbox.EntityInfo
    public IdGetter<DBParcoursupFormationProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override // io.objectbox.EntityInfo
    public CursorFactory<DBParcoursupFormationProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override // io.objectbox.EntityInfo
    public int getEntityId() {
        // This must stay equal to the entity id 1 given in the model in MyObjectBox.
        return 1;
    }

    static {
        // The order follows the ordinals 0 to 7 given to each property above.
        __ALL_PROPERTIES = new Property[]{objectId, member, contentId, type, data, userUpdateAt, active, isSynced};
        __ID_PROPERTY = objectId;
        __CURSOR_FACTORY = new DBParcoursupFormationProgressionCursor.Factory();
        __ID_GETTER = new DBParcoursupFormationProgressionIdGetter();
    }

    /**
     * Supplies ids to ObjectBox by reading getObjectId, the same field the cursor's put sets after
     * a write.
     */
    static final class DBParcoursupFormationProgressionIdGetter implements IdGetter<DBParcoursupFormationProgression> {
        @Override // io.objectbox.internal.IdGetter
        public long getId(DBParcoursupFormationProgression object) {
            return object.getObjectId();
        }
    }
}
