/*
 * Gives ObjectBox its metadata for DBChallenge. A single __INSTANCE exposes the entity name,
 * class, ordered properties, id property, id getter and cursor factory as static constants through
 * the EntityInfo methods. The entity id and property ids mirror
 * MyObjectBox.buildEntityDBChallenge, so a change on one side needs the same change on the other.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBChallenge". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBChallenge_ implements EntityInfo<DBChallenge> {

    public static final String __DB_NAME = "DBChallenge";

    /**
     * Equals the id given to "DBChallenge" in MyObjectBox. It differs from the ids of the other
     * entity classes, 4 for DBChallengeQuestion and 7 for DBMemberRecommendationParameters.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "DBChallenge";

    public static final Class<DBChallenge> __ENTITY_CLASS = DBChallenge.class;

    public static final CursorFactory<DBChallenge> __CURSOR_FACTORY = new DBChallengeCursor.Factory();
    
    @Internal
    static final DBChallengeIdGetter __ID_GETTER = new DBChallengeIdGetter();

    /**
     * Must precede the Property fields, which use it as their owner while static fields initialize
     * top to bottom.
     */
    public final static DBChallenge_ __INSTANCE = new DBChallenge_();

    /**
     * Ordinal 0, property id 1, and true as the id flag; __ID_PROPERTY below refers to this same
     * object.
     */
    public final static Property<DBChallenge> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBChallenge> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static Property<DBChallenge> appId = new Property<>(__INSTANCE, 2, 3, String.class, "appId");

    public final static Property<DBChallenge> disciplineId = new Property<>(__INSTANCE, 3, 4, String.class, "disciplineId");

    /**
     * Ordinal 4 with property id 6, because id 5 is not declared for this entity. title keeps id 6
     * and iconId keeps id 7 to match the model.
     */
    public final static Property<DBChallenge> title = new Property<>(__INSTANCE, 4, 6, String.class, "title");

    public final static Property<DBChallenge> iconId = new Property<>(__INSTANCE, 5, 7, String.class, "iconId");
    
    /**
     * Index i holds the property with ordinal i, from objectId at 0 to iconId at 5.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBChallenge>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        appId,
        disciplineId,
        title,
        iconId
    };
    
    public final static Property<DBChallenge> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    @Override
    public Class<DBChallenge> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBChallenge>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    
    @Override
    public Property<DBChallenge> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    @Override
    public IdGetter<DBChallenge> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    @Override
    public CursorFactory<DBChallenge> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    @Internal
    static final class DBChallengeIdGetter implements IdGetter<DBChallenge> {
        @Override
        public long getId(DBChallenge object) {
            // Returns objectId, the property declared with the id flag, so this getter agrees with
            // __ID_PROPERTY.
            return object.getObjectId();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
