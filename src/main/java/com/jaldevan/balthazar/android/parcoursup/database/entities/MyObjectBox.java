/*
 * Builds the ObjectBox store configuration: getModel serialises a model of the single entity, and
 * builder pairs that model with the entity's metadata instance.
 */
package com.jaldevan.balthazar.android.parcoursup.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBParcoursupFormationProgression_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Last-used ids are entity 1, index 2 (the index on type) and relation 0, since there are
        // no relations; each matches the highest id declared in the entity below.
        modelBuilder.lastEntityId(1, 7709730402864849159L);
        modelBuilder.lastIndexId(2, 6119494356917968321L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDBParcoursupFormationProgression(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDBParcoursupFormationProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBParcoursupFormationProgression");
        // lastPropertyId 8 matches isSynced, the highest property id.
        entityBuilder.id(1, 7709730402864849159L).lastPropertyId(8, 7808403257560612133L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7375003661213124960L).flags(1);
        entityBuilder.property("member", 9).id(2, 7109975608183662851L);
        // Only contentId and type carry flag 2048 and an index id, 1 and 2 respectively.
        entityBuilder.property("contentId", 9).id(3, 4737705891914829507L).flags(2048).indexId(1, 5623122602658961919L);
        entityBuilder.property("type", 9).id(4, 5415448180042785358L).flags(2048).indexId(2, 6119494356917968321L);
        entityBuilder.property("data", 9).id(5, 7842951839461411670L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 5940411412899305928L);
        entityBuilder.property("active", 1).id(7, 8701211363658187203L);
        entityBuilder.property("isSynced", 1).id(8, 7808403257560612133L);
        // Closes the entity before getModel calls build.
        entityBuilder.entityDone();
    }
}
