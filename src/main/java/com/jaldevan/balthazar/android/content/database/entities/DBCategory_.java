/*
 * Describes the DBCategory entity to ObjectBox: its name, its entity id in the model, its Java
 * class, one Property per stored field, which property is the key, how to read that key, and how
 * to create a cursor. Everything is held in static fields, and the EntityInfo methods simply
 * return them. DBCategoryCursor reads the id of each Property constant to decide where each field
 * is stored, and query code can use the same constants to refer to fields.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBCategory_ implements EntityInfo<DBCategory> {

    /**
     * Serves both as the entity name and as the database name returned below.
     */
    public static final String __DB_NAME = "DBCategory";

    /**
     * Numeric id of this entity in the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 27;

    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<DBCategory> __ENTITY_CLASS = DBCategory.class;

    /**
     * Static fields initialise top to bottom. The factory, the id getter and __INSTANCE are set
     * before the Property constants, which take __INSTANCE as their owner; a Property declared
     * above __INSTANCE would receive a null owner.
     */
    public static final CursorFactory<DBCategory> __CURSOR_FACTORY = new DBCategoryCursor.Factory();
    @SuppressWarnings("unused")
    static final DBCategoryIdGetter __ID_GETTER = new DBCategoryIdGetter();

    public final static DBCategory_ __INSTANCE = new DBCategory_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The ordinal equals the
     * position in __ALL_PROPERTIES, but the id need not; for example source has ordinal 3 and id
     * 17. The trailing true marks objectId as the key property.
     */
    public final static Property<DBCategory> objectId = new Property<>(__INSTANCE, 0, 1,  long.class, "objectId", true, "objectId");

    public final static Property<DBCategory> id = new Property<>(__INSTANCE, 1, 2,  String.class, "id");

    public final static Property<DBCategory> libraryBookId = new Property<>(__INSTANCE, 2, 3,  String.class, "libraryBookId");

    public final static Property<DBCategory> source = new Property<>(__INSTANCE, 3, 17,  String.class, "source");

    public final static Property<DBCategory> title = new Property<>(__INSTANCE, 4, 4,  String.class, "title");

    public final static Property<DBCategory> contentType = new Property<>(__INSTANCE, 5, 5,  String.class, "contentType");

    public final static Property<DBCategory> displayHome = new Property<>(__INSTANCE, 6, 10,  Boolean.class, "displayHome");

    /**
     * Declared with the raw List type; DBCategoryCursor writes this field and children as string
     * lists.
     */
    public final static Property<DBCategory> deeplinkAliases = new Property<>(__INSTANCE, 7, 16,  List.class, "deeplinkAliases");

    public final static Property<DBCategory> disciplineId = new Property<>(__INSTANCE, 8, 14,  String.class, "disciplineId");

    public final static Property<DBCategory> chapterId = new Property<>(__INSTANCE, 9, 18,  String.class, "chapterId");

    public final static Property<DBCategory> autoVisibility = new Property<>(__INSTANCE, 10, 15,  Boolean.class, "autoVisibility");

    public final static Property<DBCategory> customerInfoId = new Property<>(__INSTANCE, 11, 19,  String.class, "customerInfoId");

    public final static Property<DBCategory> rawJson = new Property<>(__INSTANCE, 12, 6,  String.class, "rawJson");

    public final static Property<DBCategory> hasPost = new Property<>(__INSTANCE, 13, 7,  Boolean.class, "hasPost");

    public final static Property<DBCategory> hasQuiz = new Property<>(__INSTANCE, 14, 8,  Boolean.class, "hasQuiz");

    public final static Property<DBCategory> children = new Property<>(__INSTANCE, 15, 11,  List.class, "children");

    public final static Property<DBCategory> categoriesDescendants = new Property<>(__INSTANCE, 16, 9,  String.class, "categoriesDescendants");

    public final static Property<DBCategory> updatedAt = new Property<>(__INSTANCE, 17, 12,  String.class, "updatedAt");

    /**
     * A primitive boolean, unlike the nullable Boolean flags above, so the cursor always writes a
     * value for it.
     */
    public final static Property<DBCategory> studyContent = new Property<>(__INSTANCE, 18, 13,  boolean.class, "studyContent");

    /**
     * The order follows the ordinals 0 to 18, so each property's ordinal is also its index in this
     * array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBCategory>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        libraryBookId,
        source,
        title,
        contentType,
        displayHome,
        deeplinkAliases,
        disciplineId,
        chapterId,
        autoVisibility,
        customerInfoId,
        rawJson,
        hasPost,
        hasQuiz,
        children,
        categoriesDescendants,
        updatedAt,
        studyContent
    };

    public final static Property<DBCategory> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the entity's objectId as its key; DBCategoryCursor.getId goes through this same
     * shared instance.
     */
    @SuppressWarnings("unchecked")
    static final class DBCategoryIdGetter implements IdGetter<DBCategory> {
        @Override
        public long getId(DBCategory object) {
            return object.getObjectId();
        }
    }

}
