/*
 * Describes the DBPlanningAssessment entity to ObjectBox: its name, entity ID, properties, key
 * property, how to read the key, and how to make cursors. Each EntityInfo getter returns one of
 * the static fields below. DBPlanningAssessmentCursor takes its property IDs and key getter from
 * these same fields. chaptersIds is the one list-typed property, and the cursor stores it with its
 * own string-list call. The long objectId is the key, while uuid is an ordinary string.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * EntityInfo for {@link DBPlanningAssessment}.
 */
public final class DBPlanningAssessment_ implements EntityInfo<DBPlanningAssessment> {

    /**
     * This is declared before the properties because each Property constructor takes __INSTANCE.
     * If it were placed after them, static initialization would give them null.
     */
    public final static DBPlanningAssessment_ __INSTANCE = new DBPlanningAssessment_();

    /**
     * The arguments are the ordinal in __ALL_PROPERTIES, the property ID, the Java type and the
     * name, and true marks this property as the key. The cursor writes under the property ID, not
     * the ordinal.
     */
    public final static Property<DBPlanningAssessment> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public final static io.objectbox.Property<DBPlanningAssessment> uuid = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "uuid");

    public final static io.objectbox.Property<DBPlanningAssessment> member = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "member");

    public final static io.objectbox.Property<DBPlanningAssessment> disciplineId = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "disciplineId");

    public final static io.objectbox.Property<DBPlanningAssessment> libraryBookId = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "libraryBookId");

    /**
     * Its type is given as List, and the cursor writes it with collectStringList rather than a
     * string slot.
     */
    public final static io.objectbox.Property<DBPlanningAssessment> chaptersIds = new io.objectbox.Property<>(__INSTANCE, 5, 6, List.class, "chaptersIds");

    public final static io.objectbox.Property<DBPlanningAssessment> assessmentDate = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "assessmentDate");

    /**
     * toSyncType has ordinal 7 but property ID 9, and the cursor passes 9 when it stores this
     * value.
     */
    public final static io.objectbox.Property<DBPlanningAssessment> toSyncType = new io.objectbox.Property<>(__INSTANCE, 7, 9, String.class, "toSyncType");

    /**
     * The properties are listed in ordinal order, 0 to 7, so each property's ordinal is its index
     * in this array.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<DBPlanningAssessment>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            objectId,
            uuid,
            member,
            disciplineId,
            libraryBookId,
            chaptersIds,
            assessmentDate,
            toSyncType
    };
    public final static io.objectbox.Property<DBPlanningAssessment> __ID_PROPERTY = objectId;

    /** The database name this entity maps to. */
    public static final String __DB_NAME = "DBPlanningAssessment";
    /**
     * This is the entity ID that getEntityId reports to the store.
     */
    public static final int __ENTITY_ID = 36;
    public static final String __ENTITY_NAME = "DBPlanningAssessment";

    /** Holder for this entity's class. */
    public static final Class<DBPlanningAssessment> __ENTITY_CLASS = DBPlanningAssessment.class;

    /**
     * The store takes this factory through getCursorFactory to build DBPlanningAssessmentCursor
     * instances.
     */
    public static final CursorFactory<DBPlanningAssessment> __CURSOR_FACTORY = new DBPlanningAssessmentCursor.Factory();

    /**
     * One stateless key reader is shared with the cursor's getId.
     */
    static final DBPlanningAssessmentIdGetter __ID_GETTER = new DBPlanningAssessmentIdGetter();

    @Override
    public String getEntityName() {
        return "DBPlanningAssessment";
    }

    @Override
    public Class<DBPlanningAssessment> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBPlanningAssessment>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBPlanningAssessment> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBPlanningAssessment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBPlanningAssessment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * It reads the key through getObjectId; a value of 0 means the assessment has not been stored
     * yet.
     */
    static final class DBPlanningAssessmentIdGetter implements IdGetter<DBPlanningAssessment> {
        @Override
        public long getId(DBPlanningAssessment object) {
            return object.getObjectId();
        }
    }

}
