/*
 * Describes the DBCategory entity to ObjectBox: names, entity ID, nine Property descriptors, the
 * ID property, an ID getter and the cursor factory. Everything is a static field set up at class
 * load in declaration order. The EntityInfo overrides only return those fields or matching
 * literals. DBCategoryCursor reads its property IDs from the Property constants here, and the same
 * constants can be used to build queries.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBCategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBCategory_ implements EntityInfo<DBCategory> {

    public static final String __DB_NAME = "DBCategory";
    public static final int __ENTITY_ID = 27;
    public static final String __ENTITY_NAME = "DBCategory";

    /**
     * Has to stay above the Property fields that take it as an argument; below them, Java's static
     * initialization order would hand those fields null.
     */
    public static final DBCategory_ __INSTANCE = new DBCategory_();

    /**
     * Arguments are the owning info, the position in __ALL_PROPERTIES, the property ID the cursor
     * reads through .id, the Java type and the name. Here the position runs 0 to 8 and the ID runs
     * 1 to 9. The true argument marks objectId as the ID property.
     */
    public static final Property<DBCategory> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBCategory> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<DBCategory> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");
    public static final Property<DBCategory> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
    public static final Property<DBCategory> contentType = new Property<>(__INSTANCE, 4, 5, String.class, "contentType");
    public static final Property<DBCategory> rawJson = new Property<>(__INSTANCE, 5, 6, String.class, "rawJson");
    public static final Property<DBCategory> hasPost = new Property<>(__INSTANCE, 6, 7, Boolean.class, "hasPost");
    public static final Property<DBCategory> hasQuiz = new Property<>(__INSTANCE, 7, 8, Boolean.class, "hasQuiz");
    public static final Property<DBCategory> categoriesDescendants = new Property<>(__INSTANCE, 8, 9, String.class, "categoriesDescendants");

    /**
     * Entries follow each Property's position argument, 0 through 8. The array must be declared
     * after those fields so that none of them is still null when it is built.
     */
    public static final Property<DBCategory>[] __ALL_PROPERTIES = new Property[] {
            objectId,
            id,
            libraryBookId,
            title,
            contentType,
            rawJson,
            hasPost,
            hasQuiz,
            categoriesDescendants
    };

    public static final Property<DBCategory> __ID_PROPERTY = objectId;
    public static final Class<DBCategory> __ENTITY_CLASS = DBCategory.class;
    public static final CursorFactory<DBCategory> __CURSOR_FACTORY = new DBCategoryCursor.Factory();
    @Internal
    static final DBCategoryIdGetter __ID_GETTER = new DBCategoryIdGetter();

    @Internal
    static final class DBCategoryIdGetter implements IdGetter<DBCategory> {
        @Override
        public long getId(DBCategory object) {
            return object.objectId;
        }
    }

    @Override
    public Class<DBCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBCategory";
    }

    /**
     * Same literal as __ENTITY_ID; keep the two equal.
     */
    @Override
    public int getEntityId() {
        return 27;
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
    public String getDbName() {
        return "DBCategory";
    }

}
