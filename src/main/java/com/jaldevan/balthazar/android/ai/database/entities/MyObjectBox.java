/*
 * Builds the ObjectBox store setup for the single DBAIChapterTask entity. builder serializes the
 * schema through getModel and registers the DBAIChapterTask_ descriptor so the store can map the
 * entity. Every id given here must agree with the ids used in DBAIChapterTask_ and
 * DBAIChapterTaskCursor.
 */
package com.jaldevan.balthazar.android.ai.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

@SuppressWarnings("all")
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBAIChapterTask_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records the highest entity, index and relation ids in use, each paired with a uid; there
        // are no relations, so 0 is used for both.
        modelBuilder.lastEntityId(1, 6343671097492621269L);
        modelBuilder.lastIndexId(1, 2598544158107125969L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityDBAIChapterTask(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityDBAIChapterTask(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAIChapterTask");
        // lastPropertyId 8 matches the highest property id below, which belongs to
        // progressPercentage.
        entityBuilder.id(1, 6343671097492621269L).lastPropertyId(8, 3144950412773057655L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", PropertyType.Long)
                .id(1, 610180365393125860L).flags(PropertyFlags.ID);
        // taskId is the only indexed property, and its index id 1 is the one recorded by
        // lastIndexId above.
        entityBuilder.property("taskId", PropertyType.String)
                .id(2, 2039501324412681389L).flags(2048)
                .indexId(1, 2598544158107125969L);
        entityBuilder.property("libraryBookId", PropertyType.String)
                .id(3, 5423167309973601155L);
        entityBuilder.property("startDate", PropertyType.String)
                .id(7, 6447825715084766803L);
        entityBuilder.property("progressPercentage", PropertyType.String)
                .id(8, 3144950412773057655L);
        entityBuilder.property("chapterId", PropertyType.String)
                .id(4, 6023807620591111195L);
        entityBuilder.property("status", PropertyType.String)
                .id(5, 8499762349046798648L);
        entityBuilder.property("taskGenerationCompleted", PropertyType.Bool)
                .id(6, 1186549741897808976L);
        entityBuilder.entityDone();
    }
}
