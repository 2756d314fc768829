/*
 * Describes the DBAIChapterTask entity to ObjectBox: its names, its entity id, a Property for each
 * stored field, the key property, and the factories the store uses to build cursors and read ids.
 * One shared __INSTANCE is passed to every Property and registered by MyObjectBox.builder. The
 * getters return these static constants.
 */
package com.jaldevan.balthazar.android.ai.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBAIChapterTask". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBAIChapterTask_ implements EntityInfo<DBAIChapterTask> {

    // @formatter:off
    public static final String __DB_NAME = "DBAIChapterTask";

    /**
     * Must equal the entity id declared in MyObjectBox and the literal 1 returned by getEntityId.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DBAIChapterTask";

    public static final Class<DBAIChapterTask> __ENTITY_CLASS = DBAIChapterTask.class;

    public static final CursorFactory<DBAIChapterTask> __CURSOR_FACTORY = new DBAIChapterTaskCursor.Factory();
    static final DBAIChapterTaskIdGetter __ID_GETTER = new DBAIChapterTaskIdGetter();

    public final static DBAIChapterTask_ __INSTANCE = new DBAIChapterTask_();

    /**
     * Each Property takes the shared descriptor, its index in __ALL_PROPERTIES, its model property
     * id, its Java type and its name; objectId also passes true to mark it as the key.
     */
    public final static Property<DBAIChapterTask> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId",
            true, "objectId");

    public final static Property<DBAIChapterTask> taskId = new Property<>(__INSTANCE, 1, 2, String.class, "taskId");

    public final static Property<DBAIChapterTask> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class,
            "libraryBookId");

    /**
     * Index and model id differ here: startDate is at index 3 in __ALL_PROPERTIES but carries
     * model id 7, the id given to it in MyObjectBox and used by the cursor.
     */
    public final static Property<DBAIChapterTask> startDate = new Property<>(__INSTANCE, 3, 7, String.class,
            "startDate");

    public final static Property<DBAIChapterTask> progressPercentage = new Property<>(__INSTANCE, 4, 8,
            String.class, "progressPercentage");

    public final static Property<DBAIChapterTask> chapterId = new Property<>(__INSTANCE, 5, 4, String.class,
            "chapterId");

    public final static Property<DBAIChapterTask> status = new Property<>(__INSTANCE, 6, 5, String.class, "status");

    public final static Property<DBAIChapterTask> taskGenerationCompleted = new Property<>(__INSTANCE, 7, 6,
            boolean.class, "taskGenerationCompleted");

    /**
     * The array order must match the index passed as the second argument to each Property above.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBAIChapterTask>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            taskId,
            libraryBookId,
            startDate,
            progressPercentage,
            chapterId,
            status,
            taskGenerationCompleted
    };

    public final static Property<DBAIChapterTask> __ID_PROPERTY = objectId;
    // @formatter:on

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBAIChapterTask> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Property<DBAIChapterTask>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAIChapterTask> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAIChapterTask> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBAIChapterTask> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the key directly from getObjectId; DBAIChapterTaskCursor delegates its getId to this
     * instance.
     */
    static final class DBAIChapterTaskIdGetter implements IdGetter<DBAIChapterTask> {
        @Override
        public long getId(DBAIChapterTask object) {
            return object.getObjectId();
        }
    }

}
