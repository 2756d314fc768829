/*
 * Describes the DBChallengeProgression entity to ObjectBox through static fields that the
 * EntityInfo methods return: its name, class, entity id 5, seven properties, objectId as key, id
 * getter and cursor factory. The cursor takes each slot id from the Property fields here, so
 * changing an id here changes what the cursor writes.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "DBChallengeProgression". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBChallengeProgression_ implements EntityInfo<DBChallengeProgression> {

    @Override
    public String getEntityName() {
        return "DBChallengeProgression";
    }

    @Override
    public Class<DBChallengeProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBChallengeProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBChallengeProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBChallengeProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBChallengeProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public static final String __ENTITY_NAME = "DBChallengeProgression";

    /**
     * The same value is repeated as a literal in getEntityId, so the two must be changed together.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __DB_NAME = "DBChallengeProgression";

    public static final Class<DBChallengeProgression> __ENTITY_CLASS = DBChallengeProgression.class;

    public static final CursorFactory<DBChallengeProgression> __CURSOR_FACTORY = new DBChallengeProgressionCursor.Factory();

    @Internal
    static final DBChallengeProgressionIdGetter __ID_GETTER = new DBChallengeProgressionIdGetter();

    /**
     * This must be initialized before the Property fields below, which receive it in their
     * constructors during static initialization; declared later, it would be null for them.
     */
    public final static DBChallengeProgression_ __INSTANCE = new DBChallengeProgression_();

    /**
     * The arguments are ordinal, property id, type, name, id flag and database name. objectId is
     * ordinal 0, property id 1, and the key.
     */
    public final static Property<DBChallengeProgression> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * The ordinal and property id differ here: member is ordinal 1 but property id 4, and the
     * cursor writes it under 4. No property of this entity uses ids 2 or 3.
     */
    public final static Property<DBChallengeProgression> member = new Property<>(__INSTANCE, 1, 4, String.class, "member");

    public final static Property<DBChallengeProgression> contentId = new Property<>(__INSTANCE, 2, 5, String.class, "contentId");

    public final static Property<DBChallengeProgression> type = new Property<>(__INSTANCE, 3, 6, String.class, "type");

    /**
     * This is stored as a String while the entity field is a Map. DataMapConverter is named here
     * as the converter between the two, the same converter the cursor calls on put.
     */
    public final static Property<DBChallengeProgression> data = new Property<>(__INSTANCE, 4, 7, String.class, "data", false, "data", DataMapConverter.class, Map.class);

    public final static Property<DBChallengeProgression> userUpdateAt = new Property<>(__INSTANCE, 5, 8, String.class, "userUpdateAt");

    /**
     * This is a boolean property, which the cursor writes as 1 or 0 in a long slot under property
     * id 9.
     */
    public final static Property<DBChallengeProgression> isSynced = new Property<>(__INSTANCE, 6, 9, boolean.class, "isSynced");

    /**
     * All seven properties are listed in ordinal order, 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBChallengeProgression>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            member,
            contentId,
            type,
            data,
            userUpdateAt,
            isSynced
    };

    /**
     * objectId is the key the cursor's put fills in from the id the store assigns.
     */
    public final static Property<DBChallengeProgression> __ID_PROPERTY = objectId;

    @Override
    public int getEntityId() {
        return 5;
    }

    @Internal
    static final class DBChallengeProgressionIdGetter implements IdGetter<DBChallengeProgression> {
        @Override
        public long getId(DBChallengeProgression object) {
            // This reads the same objectId that put sets from the store's assigned id.
            return object.getObjectId();
        }
    }

}
