/*
 * Gives ObjectBox the metadata of DBQuiz: its names, its entity id, seven properties keyed by the
 * long objectId, and the cursor factory and id getter. The interface methods return static fields,
 * so one shared __INSTANCE answers for all cursors. Static fields are initialized top to bottom,
 * which fixes the order in which __INSTANCE, the properties and the arrays can be declared.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox static metadata for {@link DBQuiz}.
 */
public final class DBQuiz_ implements EntityInfo<DBQuiz> {

    public static final String __DB_NAME = "DBQuiz";

    public static final Class<DBQuiz> __ENTITY_CLASS = DBQuiz.class;

    public static final String __ENTITY_NAME = "DBQuiz";

    public static final int __ENTITY_ID = 25;

    public static final CursorFactory<DBQuiz> __CURSOR_FACTORY = new DBQuizCursor.Factory();

    static final DBQuizIdGetter __ID_GETTER = new DBQuizIdGetter();

    /**
     * Declared before the properties, which take it as their owner; moved below them, they would
     * hold null.
     */
    public static final DBQuiz_ __INSTANCE = new DBQuiz_();

    /**
     * true marks objectId as the id property, the one used by __ID_PROPERTY and by the id getter.
     */
    public static final Property<DBQuiz> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId",
            true, "objectId");

    public static final Property<DBQuiz> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBQuiz> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

    /**
     * Declared before title, yet its ordinal is 4 and title's is 3; __ALL_PROPERTIES follows the
     * ordinals, not the declaration order.
     */
    public static final Property<DBQuiz> contentType = new Property<>(__INSTANCE, 4, 5, String.class, "contentType");

    public static final Property<DBQuiz> title = new Property<>(__INSTANCE, 3, 7, String.class, "title");

    public static final Property<DBQuiz> rawJson = new Property<>(__INSTANCE, 5, 8, String.class, "rawJson");

    public static final Property<DBQuiz> updatedAt = new Property<>(__INSTANCE, 6, 9, String.class, "updatedAt");

    /**
     * Built after every property exists and ordered by ordinal, so title comes before contentType.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBQuiz>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            libraryBookId,
            title,
            contentType,
            rawJson,
            updatedAt
    };

    public static final Property<DBQuiz> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBQuiz> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBQuiz>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBQuiz> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<DBQuiz> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DBQuiz> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the key through getObjectId, the value DBQuizCursor.put sets after storing.
     */
    static final class DBQuizIdGetter implements IdGetter<DBQuiz> {
        @Override
        public long getId(DBQuiz entity) {
            return entity.getObjectId();
        }
    }
}
