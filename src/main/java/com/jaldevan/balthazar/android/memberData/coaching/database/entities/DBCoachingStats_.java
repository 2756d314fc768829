/*
 * Describes the DBCoachingStats entity to ObjectBox: its names, entity id, a Property handle for
 * every field, the id getter and the cursor factory. The static Property fields act as query
 * handles, and DBCoachingStatsCursor reads their ids to address columns when it writes. Static
 * fields initialize in declaration order, so __INSTANCE is built first because every Property
 * takes it, the properties come before __ALL_PROPERTIES, and the instance methods just return
 * these constants.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBCoachingStats". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBCoachingStats_ implements EntityInfo<DBCoachingStats> {

    public static final String __DB_NAME = "DBCoachingStats";
    public static final int __ENTITY_ID = 22;
    public static final String __ENTITY_NAME = "DBCoachingStats";
    public static final Class<DBCoachingStats> __ENTITY_CLASS = DBCoachingStats.class;

    /**
     * Single instance passed as the owning entity to each Property below, which is why it must be
     * declared before them.
     */
    public final static DBCoachingStats_ __INSTANCE = new DBCoachingStats_();

    /**
     * Arguments are the entity, the property's position (0 to 13), its property id, Java type and
     * name; the extra true and dbName mark objectId as the one id property.
     */
    public static final Property<DBCoachingStats> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBCoachingStats> member = new Property<>(__INSTANCE, 1, 2, String.class, "member");
    public static final Property<DBCoachingStats> isSynced = new Property<>(__INSTANCE, 2, 3, boolean.class, "isSynced");
    public static final Property<DBCoachingStats> historyDate = new Property<>(__INSTANCE, 3, 4, String.class, "historyDate");
    public static final Property<DBCoachingStats> minutes = new Property<>(__INSTANCE, 4, 5, long.class, "minutes");
    public static final Property<DBCoachingStats> streak = new Property<>(__INSTANCE, 5, 6, int.class, "streak");
    public static final Property<DBCoachingStats> globalScore = new Property<>(__INSTANCE, 6, 7, float.class, "globalScore");
    public static final Property<DBCoachingStats> objectiveValue = new Property<>(__INSTANCE, 7, 8, String.class, "objectiveValue");
    /**
     * Position and id diverge here: minutesPerWeek is position 8 with id 12 while appId is
     * position 9 with id 11, so anything addressing a column uses .id, as the cursor does.
     */
    public static final Property<DBCoachingStats> minutesPerWeek = new Property<>(__INSTANCE, 8, 12, int.class, "minutesPerWeek");
    public static final Property<DBCoachingStats> appId = new Property<>(__INSTANCE, 9, 11, String.class, "appId");
    public static final Property<DBCoachingStats> totalInMinutes = new Property<>(__INSTANCE, 10, 13, long.class, "totalInMinutes");
    public static final Property<DBCoachingStats> averageGrade = new Property<>(__INSTANCE, 11, 14, float.class, "averageGrade");
    public static final Property<DBCoachingStats> totalInMinutesThisWeek = new Property<>(__INSTANCE, 12, 15, long.class, "totalInMinutesThisWeek");
    public static final Property<DBCoachingStats> isTotal = new Property<>(__INSTANCE, 13, 16, boolean.class, "isTotal");
    /**
     * Listed in position order; placed after the property fields so the array holds initialized
     * Property objects, and getAllProperties hands out this same array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBCoachingStats>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            member,
            isSynced,
            historyDate,
            minutes,
            streak,
            globalScore,
            objectiveValue,
            minutesPerWeek,
            appId,
            totalInMinutes,
            averageGrade,
            totalInMinutesThisWeek,
            isTotal
    };
    /**
     * objectId is the key that the cursor's final put batch sends and then writes back.
     */
    public static final Property<DBCoachingStats> __ID_PROPERTY = objectId;

    /**
     * Reads the public objectId field directly; DBCoachingStatsCursor.getId goes through this
     * getter.
     */
    static final class DBCoachingStatsIdGetter implements IdGetter<DBCoachingStats> {
        public long getId(DBCoachingStats object) {
            return object.objectId;
        }
    }
    final static DBCoachingStatsIdGetter __ID_GETTER =
            new DBCoachingStatsIdGetter();

    @Override
    public String getEntityName() {
        // Entity name and database name are both the class name; getDbName repeats it as a
        // literal, like the constants above.
        return "DBCoachingStats";
    }

    @Override
    public Class<DBCoachingStats> getEntityClass() {
        return DBCoachingStats.class;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID but written as a literal, so changing one requires changing
        // the other.
        return 22;
    }

    @Override
    public String getDbName() {
        return "DBCoachingStats";
    }

    @Override
    public Property<DBCoachingStats>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBCoachingStats> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCoachingStats> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCoachingStats> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * One shared factory for this entity; each createCursor call on it builds a new
     * DBCoachingStatsCursor.
     */
    public final static CursorFactory<DBCoachingStats> __CURSOR_FACTORY = new DBCoachingStatsCursor.Factory();
}
