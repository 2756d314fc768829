/*
 * Holds the ObjectBox metadata for DBGamingAutomaticBonusActivated. This covers the entity name
 * and id, the Java class, three properties with objectId as the id property, a getter for an
 * object's id, and the cursor factory. The EntityInfo getters return these shared static
 * constants. The cursor class reads its property ids and its id getter from here.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBGamingAutomaticBonusActivated". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBGamingAutomaticBonusActivated_ implements EntityInfo<DBGamingAutomaticBonusActivated> {

    public static final String __ENTITY_NAME = "DBGamingAutomaticBonusActivated";
    public static final String __DB_NAME = "DBGamingAutomaticBonusActivated";
    public static final int __ENTITY_ID = 2;
    public static final Class<DBGamingAutomaticBonusActivated> __ENTITY_CLASS = DBGamingAutomaticBonusActivated.class;
    public static final CursorFactory<DBGamingAutomaticBonusActivated> __CURSOR_FACTORY = new DBGamingAutomaticBonusActivatedCursor.Factory();
    static final DBGamingAutomaticBonusActivatedIdGetter __ID_GETTER = new DBGamingAutomaticBonusActivatedIdGetter();
    /**
     * Must be declared before the Property constants that take it as owner, because static fields
     * initialize in the order written.
     */
    public static final DBGamingAutomaticBonusActivated_ __INSTANCE = new DBGamingAutomaticBonusActivated_();
    /**
     * The arguments are the owner, the index in __ALL_PROPERTIES (0 to 2), the property id (1 to
     * 3), the Java type and the name. For objectId, true and the repeated name mark it as the id
     * property and give its database name.
     */
    public static final Property<DBGamingAutomaticBonusActivated> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBGamingAutomaticBonusActivated> bonusId = new Property<>(__INSTANCE, 1, 2, String.class, "bonusId");
    public static final Property<DBGamingAutomaticBonusActivated> expiresAt = new Property<>(__INSTANCE, 2, 3, String.class, "expiresAt");
    @SuppressWarnings("unchecked")
    public static final Property<DBGamingAutomaticBonusActivated>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            bonusId,
            expiresAt
    };
    /**
     * getIdProperty() returns this. It is the same object as objectId.
     */
    public static final Property<DBGamingAutomaticBonusActivated> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBGamingAutomaticBonusActivated> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DBGamingAutomaticBonusActivated>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBGamingAutomaticBonusActivated> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBGamingAutomaticBonusActivated> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBGamingAutomaticBonusActivated> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id directly from the entity. The cursor's getId() uses it, and getIdGetter()
     * returns it. A null object throws.
     */
    static final class DBGamingAutomaticBonusActivatedIdGetter implements IdGetter<DBGamingAutomaticBonusActivated> {
        @Override
        public long getId(DBGamingAutomaticBonusActivated object) {
            return object.getObjectId();
        }
    }
}
