/*
 * Supplies ObjectBox with the metadata of DBQuizRetry: its entity name and id, five properties led
 * by the long objectId key, and the cursor factory and id getter. Each interface method returns
 * one of the static fields, so the single __INSTANCE is shared.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * DBQuizRetryCursor reads __INSTANCE from here for its Cursor superclass, and reads the property
 * ids it uses in put.
 */
public final class DBQuizRetry_ implements EntityInfo<DBQuizRetry> {

    public static final String __DB_NAME = "DBQuizRetry";

    public static final Class<DBQuizRetry> __ENTITY_CLASS = DBQuizRetry.class;

    public static final String __ENTITY_NAME = "DBQuizRetry";

    public static final int __ENTITY_ID = 20;

    public static final CursorFactory<DBQuizRetry> __CURSOR_FACTORY = new DBQuizRetryCursor.Factory();

    static final DBQuizRetryIdGetter __ID_GETTER = new DBQuizRetryIdGetter();

    /**
     * Must come before the Property fields, which store it as their owner; otherwise they would
     * see null during static initialization.
     */
    public static final DBQuizRetry_ __INSTANCE = new DBQuizRetry_();

    /**
     * Owner, ordinal 0, property id 1, long type and name, then true to mark it as the id, the
     * same property getIdProperty returns.
     */
    public static final Property<DBQuizRetry> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId",
            true, "objectId");

    /**
     * Here ordinals and property ids run in step: ordinals 1 to 4 pair with ids 2 to 5.
     */
    public static final Property<DBQuizRetry> quizId = new Property<>(__INSTANCE, 1, 2, String.class, "quizId");

    public static final Property<DBQuizRetry> retryMode = new Property<>(__INSTANCE, 2, 3, String.class, "retryMode");

    public static final Property<DBQuizRetry> member = new Property<>(__INSTANCE, 3, 4, String.class, "member");

    public static final Property<DBQuizRetry> questionIdsToRetryArray = new Property<>(__INSTANCE, 4, 5, String.class, "questionIdsToRetryArray");

    /**
     * Ordered by ordinal, and placed after the property declarations so it does not capture nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBQuizRetry>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            quizId,
            retryMode,
            member,
            questionIdsToRetryArray
    };

    public static final Property<DBQuizRetry> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBQuizRetry> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBQuizRetry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBQuizRetry> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<DBQuizRetry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DBQuizRetry> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the public objectId field, the key DBQuizRetryCursor.put writes after each insert.
     */
    static final class DBQuizRetryIdGetter implements IdGetter<DBQuizRetry> {
        @Override
        public long getId(DBQuizRetry entity) {
            return entity.objectId;
        }
    }
}
