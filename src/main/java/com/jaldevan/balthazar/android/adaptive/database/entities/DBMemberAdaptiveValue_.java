/*
 * Describes the DBMemberAdaptiveValue entity to ObjectBox: its names, class, entity id, nine typed
 * properties, and objectId as the key. The store reaches this data through the EntityInfo getters.
 * It reads keys with the nested id getter and opens cursors through the factory, which builds
 * DBMemberAdaptiveValueCursor. That cursor takes its property ids from the Property fields
 * declared here, so an id changed here changes what the cursor writes under.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBMemberAdaptiveValue_ implements EntityInfo<DBMemberAdaptiveValue> {

    public static final String __DB_NAME = "DBMemberAdaptiveValue";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DBMemberAdaptiveValue";

    public static final Class<DBMemberAdaptiveValue> __ENTITY_CLASS = DBMemberAdaptiveValue.class;

    public static final CursorFactory<DBMemberAdaptiveValue> __CURSOR_FACTORY = new DBMemberAdaptiveValueCursor.Factory();

    static final DBMemberAdaptiveValueIdGetter __ID_GETTER = new DBMemberAdaptiveValueIdGetter();

    /**
     * Static fields are initialised in order, so this instance has to stay above the Property
     * fields that pass it in; placed after them, they would receive null.
     */
    public final static DBMemberAdaptiveValue_ __INSTANCE = new DBMemberAdaptiveValue_();

    /**
     * The second number of each Property is its index in __ALL_PROPERTIES and the third is the id
     * the cursor writes the value under. objectId has 0 and 1, and its true flag makes it the key.
     */
    public final static Property<DBMemberAdaptiveValue> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    /**
     * Index and id differ for some properties: isSynced sits at index 1 but has id 9.
     * chapterRankingScore and lastAppEventQuizDate have ids 6 and 7 against their indexes 7 and 6.
     * Editing an id changes which id the cursor writes the value under.
     */
    public final static Property<DBMemberAdaptiveValue> isSynced = new Property<>(__INSTANCE, 1, 9, boolean.class, "isSynced");

    public final static Property<DBMemberAdaptiveValue> member = new Property<>(__INSTANCE, 2, 2, String.class, "member");

    public final static Property<DBMemberAdaptiveValue> chapterCategoryId = new Property<>(__INSTANCE, 3, 3, String.class, "chapterCategoryId");

    /**
     * The boxed Float type lets these three values be null; the cursor then pairs them with id 0
     * so the collect call skips them.
     */
    public final static Property<DBMemberAdaptiveValue> chapterCompletion = new Property<>(__INSTANCE, 4, 4, Float.class, "chapterCompletion");

    public final static Property<DBMemberAdaptiveValue> chapterAverageGrade = new Property<>(__INSTANCE, 5, 5, Float.class, "chapterAverageGrade");

    public final static Property<DBMemberAdaptiveValue> lastAppEventQuizDate = new Property<>(__INSTANCE, 6, 7, String.class, "lastAppEventQuizDate");

    public final static Property<DBMemberAdaptiveValue> chapterRankingScore = new Property<>(__INSTANCE, 7, 6, Float.class, "chapterRankingScore");

    public final static Property<DBMemberAdaptiveValue> lastRecommendationDate = new Property<>(__INSTANCE, 8, 8, String.class, "lastRecommendationDate");

    /**
     * The order matches the index each Property carries, 0 through 8, not the property ids.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBMemberAdaptiveValue>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            isSynced,
            member,
            chapterCategoryId,
            chapterCompletion,
            chapterAverageGrade,
            lastAppEventQuizDate,
            chapterRankingScore,
            lastRecommendationDate
    };

    public final static Property<DBMemberAdaptiveValue> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBMemberAdaptiveValue> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DBMemberAdaptiveValue>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<DBMemberAdaptiveValue> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBMemberAdaptiveValue> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBMemberAdaptiveValue> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the key from objectId, the field the cursor's put fills with the key the store
     * returned.
     */
    final static class DBMemberAdaptiveValueIdGetter implements IdGetter<DBMemberAdaptiveValue> {
        @Override
        public long getId(DBMemberAdaptiveValue object) {
            return object.getObjectId();
        }
    }

}
