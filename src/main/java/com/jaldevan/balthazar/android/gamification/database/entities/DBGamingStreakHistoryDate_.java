/*
 * ObjectBox metadata for DBGamingStreakHistoryDate: the entity names and id, Property handles for
 * objectId, historyDate and bonus, and the factory and id getter that
 * DBGamingStreakHistoryDateCursor relies on. Each EntityInfo method returns one of these static
 * fields.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * PROPERTIES
 */
public final class DBGamingStreakHistoryDate_ implements EntityInfo<DBGamingStreakHistoryDate> {

    public static final String __DB_NAME = "DBGamingStreakHistoryDate";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "DBGamingStreakHistoryDate";

    public static final Class<DBGamingStreakHistoryDate> __ENTITY_CLASS = DBGamingStreakHistoryDate.class;

    public static final CursorFactory<DBGamingStreakHistoryDate> __CURSOR_FACTORY = new DBGamingStreakHistoryDateCursor.Factory();

    static final DBGamingStreakHistoryDateIdGetter __ID_GETTER = new DBGamingStreakHistoryDateIdGetter();

    /**
     * This instance must come before the Property fields, which receive it during static
     * initialisation. Declared later, they would get null.
     */
    public final static DBGamingStreakHistoryDate_ __INSTANCE = new DBGamingStreakHistoryDate_();

    /**
     * The true flag marks objectId as the id property, which is also named in __ID_PROPERTY. No
     * cursor constant reads its property id 1, because the object id is passed to collect
     * separately.
     */
    public final static Property<DBGamingStreakHistoryDate> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * Both remaining properties are strings. The cursor reads their ids, 2 and 3, into
     * __ID_historyDate and __ID_bonus.
     */
    public final static Property<DBGamingStreakHistoryDate> historyDate = new Property<>(__INSTANCE, 1, 2, String.class, "historyDate");

    public final static Property<DBGamingStreakHistoryDate> bonus = new Property<>(__INSTANCE, 2, 3, String.class, "bonus");

    /**
     * Ordered by ordinal and declared after the properties, so no entry is null.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBGamingStreakHistoryDate>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            historyDate,
            bonus
    };

    public final static Property<DBGamingStreakHistoryDate> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBGamingStreakHistoryDate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBGamingStreakHistoryDate>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBGamingStreakHistoryDate> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBGamingStreakHistoryDate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBGamingStreakHistoryDate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns objectId, and the cursor's getId delegates here.
     */
    static final class DBGamingStreakHistoryDateIdGetter implements IdGetter<DBGamingStreakHistoryDate> {
        @Override
        public long getId(DBGamingStreakHistoryDate object) {
            return object.getObjectId();
        }
    }

}
