/*
 * Supplies ObjectBox with DBLibraryBox's metadata: its names, model entity id, cursor factory,
 * objectId getter and six Property definitions. Here ordinals and property ids line up, each id
 * being its ordinal plus one. DBLibraryBoxCursor takes its property ids from these fields when it
 * writes.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBLibraryBox_ implements EntityInfo<DBLibraryBox> {
public static final String __DB_NAME = "DBLibraryBox";

public static final int __ENTITY_ID = 32;

public static final String __ENTITY_NAME = "DBLibraryBox";

public static final Class<DBLibraryBox> __ENTITY_CLASS = DBLibraryBox.class;

public static final CursorFactory<DBLibraryBox> __CURSOR_FACTORY = new DBLibraryBoxCursor.Factory();

static final DBLibraryBoxIdGetter __ID_GETTER = new DBLibraryBoxIdGetter();

/**
 * Created ahead of the Property fields, which pass it as their owner; static initializers run in
 * textual order, so moving it lower would give them null.
 */
public static final DBLibraryBox_ __INSTANCE = new DBLibraryBox_();

/**
 * The trailing true marks objectId as the id property, and __ID_PROPERTY points at it.
 */
public static final Property<DBLibraryBox> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

public static final Property<DBLibraryBox> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

public static final Property<DBLibraryBox> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

public static final Property<DBLibraryBox> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");

/**
 * A List property, which DBLibraryBoxCursor writes with collectStringList rather than the String
 * batch.
 */
public static final Property<DBLibraryBox> children = new Property<>(__INSTANCE, 4, 5, List.class, "children");

public static final Property<DBLibraryBox> rawJson = new Property<>(__INSTANCE, 5, 6, String.class, "rawJson");

/**
 * The order matches the ordinals 0 to 5 given to the properties, and the array sits after them so
 * that none are still null.
 */
@SuppressWarnings("unchecked")
public static final Property<DBLibraryBox>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        title,
        type,
        children,
        rawJson
};

public static final Property<DBLibraryBox> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
            return __ENTITY_NAME;
    }

    @Override
    public Class<DBLibraryBox> getEntityClass() {
        return __ENTITY_CLASS;
}

@Override
public String getDbName() {
    return __DB_NAME;
}

@Override
public Property<DBLibraryBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

    @Override
public Property<DBLibraryBox> getIdProperty() {
    return __ID_PROPERTY;
}

    @Override
public IdGetter<DBLibraryBox> getIdGetter() {
    return __ID_GETTER;
}

    @Override
public CursorFactory<DBLibraryBox> getCursorFactory() {
    return __CURSOR_FACTORY;
}

    @Override
public int getEntityId() {
    return __ENTITY_ID;
}

/**
 * DBLibraryBoxCursor.getId goes through this shared instance, which returns the entity's objectId.
 */
static final class DBLibraryBoxIdGetter implements IdGetter<DBLibraryBox> {
    @Override
    public long getId(DBLibraryBox object) {
        return object.getObjectId();
    }
}
}
