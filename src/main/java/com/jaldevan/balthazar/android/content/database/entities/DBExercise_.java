/*
 * Describes the DBExercise entity to ObjectBox through its names, its model entity id, a Property
 * handle per stored field, the objectId key with a getter for it, and the factory for
 * DBExerciseCursor. Each Property gets __INSTANCE, an ordinal equal to its index in
 * __ALL_PROPERTIES, and a model id. The model id is what DBExerciseCursor caches and writes with,
 * and it can differ from the ordinal: source has ordinal 3 and id 12. Static fields initialize top
 * to bottom, so their order matters.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBExercise_ implements EntityInfo<DBExercise> {

    // @formatter:off
    public static final String __DB_NAME = "DBExercise";

    /**
     * getEntityId returns this same number as a literal, so changing one without the other leaves
     * them disagreeing.
     */
    public static final int __ENTITY_ID = 39;

    public static final String __ENTITY_NAME = "DBExercise";

    public static final Class<DBExercise> __ENTITY_CLASS = DBExercise.class;

    /**
     * Gives ObjectBox a way to build a DBExerciseCursor for each transaction. DBExerciseCursor
     * then reads its property ids from the Property fields below.
     */
    public static final CursorFactory<DBExercise> __CURSOR_FACTORY = new DBExerciseCursor.Factory();

    @Internal
    static final DBExerciseIdGetter __ID_GETTER = new DBExerciseIdGetter();

    /**
     * This must stay above the Property fields because each passes __INSTANCE to its constructor.
     * Java runs static initializers in order, so placing it lower would hand them null.
     */
    public final static DBExercise_ __INSTANCE = new DBExercise_();

    /**
     * The true argument flags objectId as the key. Its model id is 1 while its ordinal is 0.
     */
    public final static Property<DBExercise> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public final static Property<DBExercise> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public final static Property<DBExercise> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

    public final static Property<DBExercise> source = new Property<>(__INSTANCE, 3, 12, String.class, "source");

    public final static Property<DBExercise> memberId = new Property<>(__INSTANCE, 4, 4, String.class, "memberId");

    public final static Property<DBExercise> updatedAt = new Property<>(__INSTANCE, 5, 5, String.class, "updatedAt");

    public final static Property<DBExercise> mode = new Property<>(__INSTANCE, 6, 6, String.class, "mode");

    public final static Property<DBExercise> parentId = new Property<>(__INSTANCE, 7, 7, String.class, "parentId");

    public final static Property<DBExercise> chapterId = new Property<>(__INSTANCE, 8, 8, String.class, "chapterId");

    public final static Property<DBExercise> disciplineId = new Property<>(__INSTANCE, 9, 9, String.class, "disciplineId");

    /**
     * Typed as a raw List here. DBExerciseCursor writes it with collectStringList, so it is stored
     * as a list of strings.
     */
    public final static Property<DBExercise> itemsIds = new Property<>(__INSTANCE, 10, 10, List.class, "itemsIds");

    public final static Property<DBExercise> rawJson = new Property<>(__INSTANCE, 11, 11, String.class, "rawJson");

    /**
     * Ordinals index into this array, so the element order has to match each Property's second
     * constructor argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBExercise>[] __ALL_PROPERTIES = new Property[] {
        objectId,
        id,
        libraryBookId,
        source,
        memberId,
        updatedAt,
        mode,
        parentId,
        chapterId,
        disciplineId,
        itemsIds,
        rawJson
    };

    /**
     * The key property. __ID_GETTER reads this same field from an object instance.
     */
    public final static Property<DBExercise> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBExercise> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBExercise>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBExercise> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBExercise> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBExercise> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID.
        return 39;
    }

    @SuppressWarnings("unchecked")
    @Internal
    static final class DBExerciseIdGetter implements IdGetter<DBExercise> {

        @Override
        public long getId(DBExercise object) {
            // Returns whatever DBExerciseCursor.put last wrote back through setObjectId, and
            // DBExerciseCursor.getId delegates here.
            return object.getObjectId();
        }
    }

}
