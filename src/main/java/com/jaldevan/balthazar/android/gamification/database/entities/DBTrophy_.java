/*
 * Describes the DBTrophy entity to the ObjectBox runtime. It holds one static Property descriptor
 * per stored field, plus the names, entity id, cursor factory and id getter that the store asks
 * for through the EntityInfo interface. MyObjectBox registers the shared __INSTANCE with the store
 * builder, and query code can refer to the static properties directly. The property ids and the
 * entity id here match the model declared in MyObjectBox.buildEntityDBTrophy.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBTrophy". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBTrophy_ implements EntityInfo<DBTrophy> {

    /**
     * Name the entity has in the database; getDbName returns the same literal, and MyObjectBox
     * declares the entity in the model under this name.
     */
    public static final String __DB_NAME = "DBTrophy";

    /**
     * Model entity id, the same 1 passed to entityBuilder.id in MyObjectBox.buildEntityDBTrophy.
     * getEntityId returns a literal 1 rather than reading this field, so the two have to change
     * together.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DBTrophy";

    public static final Class<DBTrophy> __ENTITY_CLASS = DBTrophy.class;

    /**
     * Creates the DBTrophyCursor instances the store uses to read and write DBTrophy objects.
     */
    public static final CursorFactory<DBTrophy> __CURSOR_FACTORY = new DBTrophyCursor.Factory();

    static final DBTrophyIdGetter __ID_GETTER = new DBTrophyIdGetter();

    /**
     * Declared before the properties because static fields initialise in textual order and each
     * Property below receives __INSTANCE. If this line were moved after them, every property would
     * hold null as its entity info.
     */
    public final static DBTrophy_ __INSTANCE = new DBTrophy_();

    /**
     * The second argument is the property's position in __ALL_PROPERTIES and the third is its
     * model property id. For example, fromYear sits at position 2 but has id 15, the id given to
     * fromYear in MyObjectBox. The extra true and name mark objectId as the id property.
     */
    public final static Property<DBTrophy> objectId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");
    public final static Property<DBTrophy> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public final static Property<DBTrophy> fromYear = new Property<>(__INSTANCE, 2, 15, String.class, "fromYear");
    public final static Property<DBTrophy> title = new Property<>(__INSTANCE, 3, 3, String.class, "title");
    public final static Property<DBTrophy> shortTitle = new Property<>(__INSTANCE, 4, 4, String.class, "shortTitle");
    public final static Property<DBTrophy> subtitle = new Property<>(__INSTANCE, 5, 17, String.class, "subtitle");
    public final static Property<DBTrophy> description = new Property<>(__INSTANCE, 6, 5, String.class, "description");
    public final static Property<DBTrophy> iconMediaId = new Property<>(__INSTANCE, 7, 6, String.class, "iconMediaId");
    public final static Property<DBTrophy> type = new Property<>(__INSTANCE, 8, 7, String.class, "type");
    public final static Property<DBTrophy> typeTitle = new Property<>(__INSTANCE, 9, 16, String.class, "typeTitle");
    public final static Property<DBTrophy> challengeGroup = new Property<>(__INSTANCE, 10, 22, String.class, "challengeGroup");
    public final static Property<DBTrophy> challengeTitle = new Property<>(__INSTANCE, 11, 23, String.class, "challengeTitle");
    public final static Property<DBTrophy> challengeId = new Property<>(__INSTANCE, 12, 26, String.class, "challengeId");
    /**
     * order, progress, threshold and the two flags use primitive classes (Integer.TYPE, Long.TYPE,
     * Boolean.TYPE), matching the model, which sets no NON_PRIMITIVE_TYPE flag on them.
     */
    public final static Property<DBTrophy> order = new Property<>(__INSTANCE, 13, 18, Integer.TYPE, "order");
    public final static Property<DBTrophy> buttonLabel = new Property<>(__INSTANCE, 14, 8, String.class, "buttonLabel");
    public final static Property<DBTrophy> buttonDeeplink = new Property<>(__INSTANCE, 15, 9, String.class, "buttonDeeplink");
    public final static Property<DBTrophy> winDate = new Property<>(__INSTANCE, 16, 13, String.class, "winDate");
    public final static Property<DBTrophy> winText = new Property<>(__INSTANCE, 17, 20, String.class, "winText");
    public final static Property<DBTrophy> progress = new Property<>(__INSTANCE, 18, 24, Long.TYPE, "progress");
    public final static Property<DBTrophy> threshold = new Property<>(__INSTANCE, 19, 25, Long.TYPE, "threshold");
    public final static Property<DBTrophy> appEventTrigger = new Property<>(__INSTANCE, 20, 11, String.class, "appEventTrigger");
    public final static Property<DBTrophy> displayedAfterWon = new Property<>(__INSTANCE, 21, 19, Boolean.TYPE, "displayedAfterWon");
    public final static Property<DBTrophy> hasPendingBadge = new Property<>(__INSTANCE, 22, 27, Boolean.TYPE, "hasPendingBadge");

    /**
     * The order follows the ordinals passed to each Property, 0 through 22, so a property's index
     * in this array equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBTrophy>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            fromYear,
            title,
            shortTitle,
            subtitle,
            description,
            iconMediaId,
            type,
            typeTitle,
            challengeGroup,
            challengeTitle,
            challengeId,
            order,
            buttonLabel,
            buttonDeeplink,
            winDate,
            winText,
            progress,
            threshold,
            appEventTrigger,
            displayedAfterWon,
            hasPendingBadge
    };

    /**
     * objectId is the only property created with the id flag set, and DBTrophyIdGetter reads the
     * same value from an object.
     */
    public final static Property<DBTrophy> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return "DBTrophy";
    }

    @Override
    public Class<DBTrophy> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "DBTrophy";
    }

    @Override
    public Property<DBTrophy>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBTrophy> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBTrophy> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBTrophy> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    /**
     * Gives the store an object's numeric id by calling getObjectId, the value mapped to the
     * objectId property. A null object throws NullPointerException.
     */
    static final class DBTrophyIdGetter implements IdGetter<DBTrophy> {
        @Override
        public long getId(DBTrophy object) {
            return object.getObjectId();
        }
    }

}
