/*
 * Describes the DBLibraryBook entity to ObjectBox: its store and entity names, model entity id,
 * cursor factory, id getter and one Property per persisted field. Each Property pairs an ordinal,
 * its position in __ALL_PROPERTIES, with a model property id, and DBLibraryBookCursor writes by
 * that id. The labels property is a String column that DataMapConverter maps from a Map. Static
 * fields initialize in textual order, so __INSTANCE comes before the properties that reference it
 * and the array comes after them.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;
import java.util.Map;

/**
 * Properties for entity "DBLibraryBook".
 */
public final class DBLibraryBook_ implements EntityInfo<DBLibraryBook> {

public static final String __DB_NAME = "DBLibraryBook";

public static final int __ENTITY_ID = 30;

public static final String __ENTITY_NAME = "DBLibraryBook";

    public static final Class<DBLibraryBook> __ENTITY_CLASS = DBLibraryBook.class;

/**
 * getCursorFactory returns this single instance, which builds DBLibraryBookCursor.
 */
public static final CursorFactory<DBLibraryBook> __CURSOR_FACTORY = new DBLibraryBookCursor.Factory();
    static final DBLibraryBookIdGetter __ID_GETTER = new DBLibraryBookIdGetter();

/**
 * Must be created before the Property fields below, which pass it as their owning entity; placed
 * later, they would be handed null.
 */
public static final DBLibraryBook_ __INSTANCE = new DBLibraryBook_();

/**
 * The trailing true marks objectId as the entity id, and ordinal 0 places it first.
 */
public static final Property<DBLibraryBook> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

public static final Property<DBLibraryBook> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

public static final Property<DBLibraryBook> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

public static final Property<DBLibraryBook> icon = new Property<>(__INSTANCE, 3, 4, String.class, "icon");

public static final Property<DBLibraryBook> colorCode = new Property<>(__INSTANCE, 4, 5, String.class, "colorCode");

public static final Property<DBLibraryBook> description = new Property<>(__INSTANCE, 5, 6, String.class, "description");

public static final Property<DBLibraryBook> content = new Property<>(__INSTANCE, 6, 7, String.class, "content");

public static final Property<DBLibraryBook> subtitle = new Property<>(__INSTANCE, 7, 8, String.class, "subtitle");

public static final Property<DBLibraryBook> shortTitle = new Property<>(__INSTANCE, 8, 9, String.class, "shortTitle");

/**
 * Ids jump here: ordinal 9 maps to property id 17 and isGift to 18, while ordinal 11 maps back to
 * 12, so neither number can be worked out from the other.
 */
public static final Property<DBLibraryBook> isExtraContent = new Property<>(__INSTANCE, 9, 17, boolean.class, "isExtraContent");

public static final Property<DBLibraryBook> isGift = new Property<>(__INSTANCE, 10, 18, boolean.class, "isGift");

public static final Property<DBLibraryBook> unlockedByProducts = new Property<>(__INSTANCE, 11, 12, List.class, "unlockedByProducts");

public static final Property<DBLibraryBook> gradeSimulatorFormId = new Property<>(__INSTANCE, 12, 13, String.class, "gradeSimulatorFormId");

public static final Property<DBLibraryBook> gradeSimulatorConfigType = new Property<>(__INSTANCE, 13, 14, String.class, "gradeSimulatorConfigType");

public static final Property<DBLibraryBook> gradeSimulatorButtonLabel = new Property<>(__INSTANCE, 14, 15, String.class, "gradeSimulatorButtonLabel");

/**
 * The last five properties, ordinals 15 to 19, use ids 22 to 26.
 */
public static final Property<DBLibraryBook> premiumPackPopupCategoryId = new Property<>(__INSTANCE, 15, 22, String.class, "premiumPackPopupCategoryId");

public static final Property<DBLibraryBook> premiumPackPopupTitle = new Property<>(__INSTANCE, 16, 23, String.class, "premiumPackPopupTitle");

public static final Property<DBLibraryBook> premiumPackPopupMessage = new Property<>(__INSTANCE, 17, 24, String.class, "premiumPackPopupMessage");

/**
 * Stored as a String under id 25. The extra arguments name DataMapConverter and Map, so ObjectBox
 * converts between the entity's Map and the stored String.
 */
public static final Property<DBLibraryBook> labels = new Property<>(__INSTANCE, 18, 25, String.class, "labels", false, "labels", DataMapConverter.class, Map.class);

public static final Property<DBLibraryBook> purchasePlacement = new Property<>(__INSTANCE, 19, 26, String.class, "purchasePlacement");

@Override
public Property<DBLibraryBook>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

/**
 * Listed in ordinal order and declared after every Property field, because an array built earlier
 * in static order would hold nulls.
 */
@SuppressWarnings("unchecked")
public static final Property<DBLibraryBook>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        title,
        icon,
        colorCode,
        description,
        content,
        subtitle,
        shortTitle,
        isExtraContent,
        isGift,
        unlockedByProducts,
        gradeSimulatorFormId,
        gradeSimulatorConfigType,
        gradeSimulatorButtonLabel,
        premiumPackPopupCategoryId,
        premiumPackPopupTitle,
        premiumPackPopupMessage,
        labels,
        purchasePlacement
};

/**
 * getIdProperty reports objectId through this alias.
 */
public static final Property<DBLibraryBook> __ID_PROPERTY = objectId;

    @Override
    public Property<DBLibraryBook> getIdProperty() {
        return __ID_PROPERTY;
}

@Override
public String getDbName() {
    return __DB_NAME;
}

@Override
public  String getEntityName() {
    return __ENTITY_NAME;
}

    @Override
    public Class<DBLibraryBook> getEntityClass() {
        return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    return __ENTITY_ID;
}

@Override
public CursorFactory<DBLibraryBook> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public IdGetter<DBLibraryBook> getIdGetter() {
    return __ID_GETTER;
}

    /**
     * DBLibraryBookCursor.getId goes through this shared instance, which returns the entity's
     * objectId.
     */
    static final class DBLibraryBookIdGetter implements IdGetter<DBLibraryBook> {
        @Override
        public long getId(DBLibraryBook object) {
            return object.getObjectId();
        }
    }

}
