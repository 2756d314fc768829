/*
 * Describes the DBTrialContentProgression entity to ObjectBox: its name, entity ID, properties,
 * key property, how to read the key, and how to make cursors. Each EntityInfo getter returns one
 * of the static fields below. DBTrialContentProgressionCursor reads its property IDs and key
 * getter from these same fields. The data property is declared as a string column with
 * DataMapConverter attached, which matches the map-to-string conversion the cursor performs. The
 * long objectId is the key, and isSynced is the only non-string value besides it.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * EntityInfo for {@link DBTrialContentProgression}.
 */
public final class DBTrialContentProgression_ implements EntityInfo<DBTrialContentProgression> {

    /**
     * This is declared before the properties because each Property constructor takes __INSTANCE.
     * If it were placed after them, static initialization would give them null.
     */
    public final static DBTrialContentProgression_ __INSTANCE = new DBTrialContentProgression_();

    /**
     * The arguments are the ordinal in __ALL_PROPERTIES, the property ID, the Java type and the
     * name, and true marks the key. Here the ordinal and ID differ by one for each property, for
     * example member has ordinal 1 and ID 2.
     */
    public final static Property<DBTrialContentProgression> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public final static io.objectbox.Property<DBTrialContentProgression> member = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "member");

    public final static io.objectbox.Property<DBTrialContentProgression> contentId = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "contentId");

    public final static io.objectbox.Property<DBTrialContentProgression> type = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "type");

    /**
     * The column type is String. The extra arguments name DataMapConverter as the converter and
     * Map as the Java type, so the map is held as its converted string.
     */
    public final static io.objectbox.Property<DBTrialContentProgression> data = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "data",
            false, "data", DataMapConverter.class, Map.class);
    public final static io.objectbox.Property<DBTrialContentProgression> userUpdateAt = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");

    /**
     * This boolean property is written by the cursor as 1 for true and 0 for false.
     */
    public final static io.objectbox.Property<DBTrialContentProgression> isSynced = new io.objectbox.Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");

    /**
     * The properties are listed in ordinal order, 0 to 6, so each property's ordinal is its index
     * in this array.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<DBTrialContentProgression>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            objectId,
            member,
            contentId,
            type,
            data,
            userUpdateAt,
            isSynced
    };
    public final static io.objectbox.Property<DBTrialContentProgression> __ID_PROPERTY = objectId;

    /** The database name this entity maps to. */
    public static final String __DB_NAME = "DBTrialContentProgression";
    /**
     * This is the entity ID that getEntityId reports to the store.
     */
    public static final int __ENTITY_ID = 42;
    public static final String __ENTITY_NAME = "DBTrialContentProgression";

    /** Holder for this entity's class. */
    public static final Class<DBTrialContentProgression> __ENTITY_CLASS = DBTrialContentProgression.class;

    /**
     * The store takes this factory through getCursorFactory to build
     * DBTrialContentProgressionCursor instances.
     */
    public static final CursorFactory<DBTrialContentProgression> __CURSOR_FACTORY = new DBTrialContentProgressionCursor.Factory();

    /**
     * One stateless key reader is shared with the cursor's getId.
     */
    static final DBTrialContentProgressionIdGetter __ID_GETTER = new DBTrialContentProgressionIdGetter();

    @Override
    public String getEntityName() {
        return "DBTrialContentProgression";
    }

    @Override
    public Class<DBTrialContentProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBTrialContentProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBTrialContentProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBTrialContentProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBTrialContentProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * It reads the key through getObjectId; a value of 0 means the object is not yet stored.
     */
    static final class DBTrialContentProgressionIdGetter implements IdGetter<DBTrialContentProgression> {
        @Override
        public long getId(DBTrialContentProgression object) {
            return object.getObjectId();
        }
    }

}
