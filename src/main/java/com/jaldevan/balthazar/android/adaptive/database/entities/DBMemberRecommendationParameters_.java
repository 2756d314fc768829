/*
 * Holds ObjectBox metadata for DBMemberRecommendationParameters. Its eleven columns are declared
 * here as Property constants and exposed through the EntityInfo methods of a single __INSTANCE.
 * DBMemberRecommendationParametersCursor copies these properties' ids for put, and its Factory is
 * returned as this entity's cursor factory. Entity id 7 and property ids 1 through 11 must match
 * MyObjectBox.buildEntityDBMemberRecommendationParameters.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBMemberRecommendationParameters". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBMemberRecommendationParameters_ implements EntityInfo<DBMemberRecommendationParameters> {

    public static final String __DB_NAME = "DBMemberRecommendationParameters";

    /**
     * MyObjectBox passes this same id, with this entity's long value, to lastEntityId, because 7
     * is the highest entity id in the model.
     */
    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "DBMemberRecommendationParameters";

    public static final Class<DBMemberRecommendationParameters> __ENTITY_CLASS = DBMemberRecommendationParameters.class;

    public static final CursorFactory<DBMemberRecommendationParameters> __CURSOR_FACTORY = new DBMemberRecommendationParametersCursor.Factory();
    
    @Internal
    static final DBMemberRecommendationParametersIdGetter __ID_GETTER = new DBMemberRecommendationParametersIdGetter();

    /**
     * Must precede the Property fields, each of which passes it as owner while static fields
     * initialize in declaration order.
     */
    public final static DBMemberRecommendationParameters_ __INSTANCE = new DBMemberRecommendationParameters_();

    /**
     * Ordinal and property id differ by exactly one for every column here, since ids 1 to 11 are
     * used without gaps. For example, recommendationOpenedAt has ordinal 10 and id 11.
     */
    public final static Property<DBMemberRecommendationParameters> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * A primitive boolean, so it always has a value. The cursor writes it as 1 or 0 on each put.
     */
    public final static Property<DBMemberRecommendationParameters> isSynced = new Property<>(__INSTANCE, 1, 2, boolean.class, "isSynced");

    /**
     * Indexed in the model, with index id 8, as is id with index id 9.
     */
    public final static Property<DBMemberRecommendationParameters> member = new Property<>(__INSTANCE, 2, 3, String.class, "member");

    public final static Property<DBMemberRecommendationParameters> id = new Property<>(__INSTANCE, 3, 4, String.class, "id");

    public final static Property<DBMemberRecommendationParameters> type = new Property<>(__INSTANCE, 4, 5, String.class, "type");

    public final static Property<DBMemberRecommendationParameters> disciplineId = new Property<>(__INSTANCE, 5, 6, String.class, "disciplineId");

    /**
     * Boxed Float, so null is allowed. points, maxPoints and recommendationScore each reach the
     * cursor's collect calls with property id 0 when null.
     */
    public final static Property<DBMemberRecommendationParameters> points = new Property<>(__INSTANCE, 6, 7, Float.class, "points");

    public final static Property<DBMemberRecommendationParameters> maxPoints = new Property<>(__INSTANCE, 7, 8, Float.class, "maxPoints");

    /**
     * Kept as a String. The cursor passes it through unchanged, or with id 0 when null.
     */
    public final static Property<DBMemberRecommendationParameters> recommendingContentEndedAt = new Property<>(__INSTANCE, 8, 9, String.class, "recommendingContentEndedAt");

    public final static Property<DBMemberRecommendationParameters> recommendationScore = new Property<>(__INSTANCE, 9, 10, Float.class, "recommendationScore");

    public final static Property<DBMemberRecommendationParameters> recommendationOpenedAt = new Property<>(__INSTANCE, 10, 11, String.class, "recommendationOpenedAt");
    
    /**
     * Index i holds the property with ordinal i, from objectId at 0 to recommendationOpenedAt at
     * 10. The cursor does not use this array; it reads the named constants.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBMemberRecommendationParameters>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        isSynced,
        member,
        id,
        type,
        disciplineId,
        points,
        maxPoints,
        recommendingContentEndedAt,
        recommendationScore,
        recommendationOpenedAt
    };
    
    /**
     * The same object as objectId, whose declaration passes true as the id flag.
     */
    public final static Property<DBMemberRecommendationParameters> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    @Override
    public Class<DBMemberRecommendationParameters> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBMemberRecommendationParameters>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    
    @Override
    public Property<DBMemberRecommendationParameters> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    @Override
    public IdGetter<DBMemberRecommendationParameters> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    @Override
    public CursorFactory<DBMemberRecommendationParameters> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    @Internal
    static final class DBMemberRecommendationParametersIdGetter implements IdGetter<DBMemberRecommendationParameters> {
        @Override
        public long getId(DBMemberRecommendationParameters object) {
            // Returns objectId. The cursor's getId delegates here, and put overwrites the field
            // with the id the store assigns.
            return object.getObjectId();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
