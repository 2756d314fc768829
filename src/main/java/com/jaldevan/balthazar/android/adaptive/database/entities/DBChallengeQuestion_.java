/*
 * Describes the DBChallengeQuestion entity to ObjectBox. The store reads the entity's name, class,
 * property list, id property, id getter and cursor factory through the EntityInfo methods, and
 * each of these returns a static constant built once when the class loads. The entity id and the
 * property ids here must equal those declared for DBChallengeQuestion in MyObjectBox, because both
 * sides name the same columns by these numbers.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBChallengeQuestion". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBChallengeQuestion_ implements EntityInfo<DBChallengeQuestion> {

    public static final String __DB_NAME = "DBChallengeQuestion";

    /**
     * Equals the id passed to entityBuilder.id in MyObjectBox.buildEntityDBChallengeQuestion, and
     * the two must stay equal.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DBChallengeQuestion";

    public static final Class<DBChallengeQuestion> __ENTITY_CLASS = DBChallengeQuestion.class;

    public static final CursorFactory<DBChallengeQuestion> __CURSOR_FACTORY = new DBChallengeQuestionCursor.Factory();
    
    @Internal
    static final DBChallengeQuestionIdGetter __ID_GETTER = new DBChallengeQuestionIdGetter();

    /**
     * Must stay above the Property fields, which pass it as their owner. Static fields initialize
     * in declaration order, so the Properties would otherwise receive null.
     */
    public final static DBChallengeQuestion_ __INSTANCE = new DBChallengeQuestion_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES and the model property id. The trailing
     * true marks objectId as the id property, which __ID_PROPERTY points to as well.
     */
    public final static Property<DBChallengeQuestion> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBChallengeQuestion> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static Property<DBChallengeQuestion> challengeId = new Property<>(__INSTANCE, 2, 3, String.class, "challengeId");

    /**
     * A boxed Float, so the value may be null, unlike the primitive int columns badge, group and
     * numberStars.
     */
    public final static Property<DBChallengeQuestion> uniqueDifficultyParameter = new Property<>(__INSTANCE, 3, 4, Float.class, "uniqueDifficultyParameter");

    public final static Property<DBChallengeQuestion> badge = new Property<>(__INSTANCE, 4, 5, int.class, "badge");

    public final static Property<DBChallengeQuestion> group = new Property<>(__INSTANCE, 5, 6, int.class, "group");

    /**
     * Ordinal 6 but property id 8. Ids need not be contiguous, and 7 is not declared for this
     * entity, so numberStars keeps id 8 to match the model.
     */
    public final static Property<DBChallengeQuestion> numberStars = new Property<>(__INSTANCE, 6, 8, int.class, "numberStars");
    
    /**
     * Each property sits at the index equal to its ordinal, from objectId at 0 to numberStars at
     * 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBChallengeQuestion>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        challengeId,
        uniqueDifficultyParameter,
        badge,
        group,
        numberStars
    };
    
    public final static Property<DBChallengeQuestion> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    @Override
    public Class<DBChallengeQuestion> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBChallengeQuestion>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    
    @Override
    public Property<DBChallengeQuestion> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Internal
    @Override
    public IdGetter<DBChallengeQuestion> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    @Override
    public CursorFactory<DBChallengeQuestion> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    @Internal
    static final class DBChallengeQuestionIdGetter implements IdGetter<DBChallengeQuestion> {
        @Override
        public long getId(DBChallengeQuestion object) {
            return object.getObjectId();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
}
