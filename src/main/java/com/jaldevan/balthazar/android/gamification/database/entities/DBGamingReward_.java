/*
 * Entity metadata for DBGamingReward: its names, entity id and three properties with objectId as
 * the id, plus the cursor factory and the id getter. All of these are exposed through the
 * EntityInfo getters that the store calls.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * PROPERTIES
 */
public final class DBGamingReward_ implements EntityInfo<DBGamingReward> {

    public static final String __DB_NAME = "DBGamingReward";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "DBGamingReward";

    public static final Class<DBGamingReward> __ENTITY_CLASS = DBGamingReward.class;

    public static final CursorFactory<DBGamingReward> __CURSOR_FACTORY = new DBGamingRewardCursor.Factory();

    static final DBGamingRewardIdGetter __ID_GETTER = new DBGamingRewardIdGetter();

    /**
     * This instance is created before the Property fields because static initialisers run from top
     * to bottom and each property takes it.
     */
    public final static DBGamingReward_ __INSTANCE = new DBGamingReward_();

    public final static Property<DBGamingReward> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * Ordinal 1, property id 2. This string named id is a separate field from objectId, which is
     * the database key.
     */
    public final static Property<DBGamingReward> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    /**
     * Integer rather than int, so a reward can be stored without xp.
     */
    public final static Property<DBGamingReward> xp = new Property<>(__INSTANCE, 2, 3, Integer.class, "xp");

    /**
     * Lists every property in ordinal order. It must follow their declarations, or it would hold
     * nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBGamingReward>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            id,
            xp
    };

    public final static Property<DBGamingReward> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBGamingReward> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBGamingReward>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBGamingReward> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBGamingReward> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBGamingReward> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Gives objectId to the store and to DBGamingRewardCursor.getId.
     */
    static final class DBGamingRewardIdGetter implements IdGetter<DBGamingReward> {
        @Override
        public long getId(DBGamingReward object) {
            return object.getObjectId();
        }
    }

}
