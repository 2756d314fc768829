/*
 * Gives ObjectBox the metadata for DBGamingBonus. This covers the entity name and id 3, the Java
 * class, fifteen properties with objectId as the id property, an id reader and the cursor factory.
 * DBGamingBonusCursor takes its property ids and id getter from the constants here, and every
 * EntityInfo getter returns one of these shared static values. Each Property constant's position
 * argument equals its index in __ALL_PROPERTIES, so reordering that array or the positions means
 * changing both together.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBGamingBonus". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBGamingBonus_ implements EntityInfo<DBGamingBonus> {

    public static final String __ENTITY_NAME = "DBGamingBonus";
    public static final String __DB_NAME = "DBGamingBonus";
    public static final int __ENTITY_ID = 3;
    public static final Class<DBGamingBonus> __ENTITY_CLASS = DBGamingBonus.class;
    public static final CursorFactory<DBGamingBonus> __CURSOR_FACTORY = new DBGamingBonusCursor.Factory();
    static final DBGamingBonusIdGetter __ID_GETTER = new DBGamingBonusIdGetter();
    /**
     * Must be declared before the Property constants, which take it as their owner, because static
     * fields initialize in the order written.
     */
    public static final DBGamingBonus_ __INSTANCE = new DBGamingBonus_();
    /**
     * For each constant, the second argument equals its index in __ALL_PROPERTIES and the third is
     * one more; count, for example, has 6 and 7. Only objectId is flagged true as the id property.
     */
    public static final Property<DBGamingBonus> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBGamingBonus> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<DBGamingBonus> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");
    public static final Property<DBGamingBonus> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
    public static final Property<DBGamingBonus> description = new Property<>(__INSTANCE, 4, 5, String.class, "description");
    public static final Property<DBGamingBonus> icon = new Property<>(__INSTANCE, 5, 6, String.class, "icon");
    /**
     * count and activableByUser are primitives, so the cursor writes them on every put with no
     * null check. activableByUser is stored as 1 or 0.
     */
    public static final Property<DBGamingBonus> count = new Property<>(__INSTANCE, 6, 7, int.class, "count");
    public static final Property<DBGamingBonus> expiresAt = new Property<>(__INSTANCE, 7, 8, String.class, "expiresAt");
    public static final Property<DBGamingBonus> activableByUser = new Property<>(__INSTANCE, 8, 9, boolean.class, "activableByUser");
    public static final Property<DBGamingBonus> activateButtonLabel = new Property<>(__INSTANCE, 9, 10, String.class, "activateButtonLabel");
    public static final Property<DBGamingBonus> activatedLabel = new Property<>(__INSTANCE, 10, 11, String.class, "activatedLabel");
    public static final Property<DBGamingBonus> activatedTitle = new Property<>(__INSTANCE, 11, 12, String.class, "activatedTitle");
    public static final Property<DBGamingBonus> activatedButtonLabel = new Property<>(__INSTANCE, 12, 13, String.class, "activatedButtonLabel");
    public static final Property<DBGamingBonus> activatedButtonDeeplink = new Property<>(__INSTANCE, 13, 14, String.class, "activatedButtonDeeplink");
    public static final Property<DBGamingBonus> alreadyActivatedBonusTypeLabel = new Property<>(__INSTANCE, 14, 15, String.class, "alreadyActivatedBonusTypeLabel");
    /**
     * The warning is suppressed because a generic array cannot be created directly; a raw Property
     * array is assigned to the typed field instead.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBGamingBonus>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            type,
            title,
            description,
            icon,
            count,
            expiresAt,
            activableByUser,
            activateButtonLabel,
            activatedLabel,
            activatedTitle,
            activatedButtonLabel,
            activatedButtonDeeplink,
            alreadyActivatedBonusTypeLabel
    };
    /**
     * The same object as objectId, returned by getIdProperty().
     */
    public static final Property<DBGamingBonus> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBGamingBonus> getEntityClass() {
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
    public Property<DBGamingBonus>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBGamingBonus> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBGamingBonus> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBGamingBonus> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the entity's objectId. The cursor's getId() calls this through __ID_GETTER, so a
     * null object throws NullPointerException.
     */
    static final class DBGamingBonusIdGetter implements IdGetter<DBGamingBonus> {
        @Override
        public long getId(DBGamingBonus object) {
            return object.getObjectId();
        }
    }
}
