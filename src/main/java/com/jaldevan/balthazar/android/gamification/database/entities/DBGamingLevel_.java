/*
 * Describes the DBGamingLevel entity to ObjectBox: its names, class and entity id, the seven
 * Property handles used by queries and by DBGamingLevelCursor, the id property, and the factory
 * that creates the cursor. The store reads all of this through the EntityInfo getters, and each
 * getter returns one of the static fields unchanged.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * PROPERTIES
 */
public final class DBGamingLevel_ implements EntityInfo<DBGamingLevel> {

    public static final String __DB_NAME = "DBGamingLevel";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DBGamingLevel";

    public static final Class<DBGamingLevel> __ENTITY_CLASS = DBGamingLevel.class;

    public static final CursorFactory<DBGamingLevel> __CURSOR_FACTORY = new DBGamingLevelCursor.Factory();

    static final DBGamingLevelIdGetter __ID_GETTER = new DBGamingLevelIdGetter();

    /**
     * Static fields initialise in textual order, and each Property below takes this instance.
     * Creating it after them would hand them null.
     */
    public final static DBGamingLevel_ __INSTANCE = new DBGamingLevel_();

    /**
     * The arguments are the entity info, the ordinal, the property id, the Java type, the name,
     * the id flag and the database name. objectId is the only property marked as the id.
     */
    public final static Property<DBGamingLevel> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBGamingLevel> level = new Property<>(__INSTANCE, 1, 2, int.class, "level");

    public final static Property<DBGamingLevel> xp = new Property<>(__INSTANCE, 2, 3, int.class, "xp");

    public final static Property<DBGamingLevel> freeBonusesAsJson = new Property<>(__INSTANCE, 3, 4, String.class, "freeBonusesAsJson");

    public final static Property<DBGamingLevel> premiumBonusesAsJson = new Property<>(__INSTANCE, 4, 5, String.class, "premiumBonusesAsJson");

    /**
     * membersCount is a boxed Long, so the column may hold null, and the cursor writes it only
     * when it is present.
     */
    public final static Property<DBGamingLevel> membersCount = new Property<>(__INSTANCE, 5, 6, Long.class, "membersCount");

    public final static Property<DBGamingLevel> hasPendingBadge = new Property<>(__INSTANCE, 6, 7, boolean.class, "hasPendingBadge");

    /**
     * This array must stay after the property fields, or it would capture nulls. Its entries
     * follow the ordinals 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBGamingLevel>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            level,
            xp,
            freeBonusesAsJson,
            premiumBonusesAsJson,
            membersCount,
            hasPendingBadge
    };

    public final static Property<DBGamingLevel> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBGamingLevel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBGamingLevel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBGamingLevel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBGamingLevel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBGamingLevel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns objectId both to the store and to DBGamingLevelCursor.getId, so the two read the id
     * the same way.
     */
    static final class DBGamingLevelIdGetter implements IdGetter<DBGamingLevel> {
        @Override
        public long getId(DBGamingLevel object) {
            return object.getObjectId();
        }
    }

}
