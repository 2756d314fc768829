/*
 * Describes the DBQuestion entity to ObjectBox: its names, its entity id, six properties with
 * their ordinals and ids, the long objectId key, and the factory and id getter used to build
 * cursors and read keys. Each interface method returns a static field, so the one shared
 * __INSTANCE serves every caller.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox static metadata for {@link DBQuestion}.
 */
public final class DBQuestion_ implements EntityInfo<DBQuestion> {

    public static final String __DB_NAME = "DBQuestion";

    public static final Class<DBQuestion> __ENTITY_CLASS = DBQuestion.class;

    public static final String __ENTITY_NAME = "DBQuestion";

    public static final int __ENTITY_ID = 24;

    public static final CursorFactory<DBQuestion> __CURSOR_FACTORY = new DBQuestionCursor.Factory();

    static final DBQuestionIdGetter __ID_GETTER = new DBQuestionIdGetter();

    /**
     * Must be initialized before the Property fields below, which take it as their owner; placed
     * after them, they would receive null during static initialization.
     */
    public static final DBQuestion_ __INSTANCE = new DBQuestion_();

    /**
     * Arguments are owner, ordinal, property id, type and name; the extra true marks objectId as
     * the id property, the same one exposed as __ID_PROPERTY.
     */
    public static final Property<DBQuestion> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId",
            true, "objectId");

    /**
     * Property ids are not contiguous (2, 4, 5, 9, 11). DBQuestionCursor reads them through the
     * .id field, so its column mapping follows any change made here.
     */
    public static final Property<DBQuestion> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBQuestion> libraryBookId = new Property<>(__INSTANCE, 2, 4, String.class, "libraryBookId");

    public static final Property<DBQuestion> quizId = new Property<>(__INSTANCE, 3, 5, String.class, "quizId");

    public static final Property<DBQuestion> rawJson = new Property<>(__INSTANCE, 4, 9, String.class, "rawJson");

    public static final Property<DBQuestion> updatedAt = new Property<>(__INSTANCE, 5, 11, String.class, "updatedAt");

    /**
     * Listed in ordinal order and declared after the properties, since an earlier position would
     * fill the array with nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBQuestion>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            libraryBookId,
            quizId,
            rawJson,
            updatedAt
    };

    public static final Property<DBQuestion> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<DBQuestion> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBQuestion>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBQuestion> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<DBQuestion> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DBQuestion> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the key from objectId; DBQuestionCursor.getId reaches this through __ID_GETTER.
     */
    static final class DBQuestionIdGetter implements IdGetter<DBQuestion> {
        @Override
        public long getId(DBQuestion entity) {
            return entity.getObjectId();
        }
    }
}
