/*
 * Builds the ObjectBox schema for six entities and returns a BoxStoreBuilder that holds both the
 * serialized model and each entity's EntityInfo. getModel first records the last used entity,
 * index and relation ids. It then calls one helper per entity to declare that entity's id,
 * properties and indexes, and finally serializes the model to bytes. builder passes those bytes to
 * BoxStoreBuilder and registers each entity's __INSTANCE. For that reason, the ids in each helper
 * must equal those in the matching underscore class.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * The six entity calls match the six buildEntity helpers in getModel, one per entity. Each
     * registered __INSTANCE supplies the cursor factory and id getter for that entity.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBAdaptiveNextCategory_.__INSTANCE);
        builder.entity(DBAdaptiveItemWithRecommendations_.__INSTANCE);
        builder.entity(DBChallenge_.__INSTANCE);
        builder.entity(DBChallengeProgression_.__INSTANCE);
        builder.entity(DBChallengeQuestion_.__INSTANCE);
        builder.entity(DBMemberRecommendationParameters_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The id 7 and the long value match those given to DBMemberRecommendationParameters below,
        // which has the highest of the six entity ids, 2 through 7.
        modelBuilder.lastEntityId(7, 5596818466445981561L);
        // Index 9 with this long value is the index on DBMemberRecommendationParameters.id, the
        // highest of the index ids used below, 2 through 9.
        modelBuilder.lastIndexId(9, 6789761363185019637L);
        // Zero, because no entity below declares a relation.
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDBAdaptiveNextCategory(modelBuilder);
        buildEntityDBAdaptiveItemWithRecommendations(modelBuilder);
        buildEntityDBChallenge(modelBuilder);
        buildEntityDBChallengeProgression(modelBuilder);
        buildEntityDBChallengeQuestion(modelBuilder);
        buildEntityDBMemberRecommendationParameters(modelBuilder);
        // Serializes the whole model into the byte array that builder hands to BoxStoreBuilder.
        return modelBuilder.build();
    }

    private static void buildEntityDBAdaptiveNextCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAdaptiveNextCategory");
        // lastPropertyId repeats the id and long value of the entity's highest property, here
        // rawJson with id 3.
        entityBuilder.id(2, 5652233450862962545L).lastPropertyId(3, 3256120022414076155L);
        entityBuilder.flags(1);
        // The number after each name is a type code. objectId uses the same code in all six
        // entities, matching the long.class objectId in each underscore class.
        entityBuilder.property("objectId", 6).id(1, 4014737936707952510L).flags(1);
        entityBuilder.property("categoryId", 9).id(2, 1047048258959239691L);
        entityBuilder.property("rawJson", 9).id(3, 3256120022414076155L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBAdaptiveItemWithRecommendations(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAdaptiveItemWithRecommendations");
        entityBuilder.id(6, 824976877425843313L).lastPropertyId(4, 4824944930006237699L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7580627346827735240L).flags(1);
        // The properties given flags 2048 are exactly those that also get an indexId. The index
        // ids must not repeat across the model; this one is 7.
        entityBuilder.property("id", 9).id(2, 5776476624760069952L).flags(2048).indexId(7, 8851684903416132624L);
        entityBuilder.property("type", 9).id(3, 2298292224309432145L);
        entityBuilder.property("rawJson", 9).id(4, 4824944930006237699L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBChallenge(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBChallenge");
        entityBuilder.id(3, 8021399476943096585L).lastPropertyId(7, 1206569808735531845L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 8923709026961278717L).flags(1);
        entityBuilder.property("id", 9).id(2, 5659022759009427196L).flags(2048).indexId(2, 7795915928219276521L);
        entityBuilder.property("appId", 9).id(3, 2407465274122775748L);
        entityBuilder.property("disciplineId", 9).id(4, 775591123045330309L);
        // title takes id 6 and iconId takes 7, while id 5 is not declared here, matching
        // DBChallenge_.
        entityBuilder.property("title", 9).id(6, 8754501672607807021L);
        entityBuilder.property("iconId", 9).id(7, 1206569808735531845L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBChallengeProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBChallengeProgression");
        // lastPropertyId is 9 for isSynced, the highest id. Property ids 2 and 3 are not declared
        // for this entity.
        entityBuilder.id(5, 5856015424280166893L).lastPropertyId(9, 2763062252592218182L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1693221621699113605L).flags(1);
        entityBuilder.property("member", 9).id(4, 3064347002524712314L);
        // Both contentId and type are indexed, with index ids 6 and 5.
        entityBuilder.property("contentId", 9).id(5, 521976716345503862L).flags(2048).indexId(6, 1295990715799791590L);
        entityBuilder.property("type", 9).id(6, 605015009455030320L).flags(2048).indexId(5, 4574892228596485636L);
        entityBuilder.property("data", 9).id(7, 8707584299231216998L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(8, 4443246423972779263L);
        entityBuilder.property("isSynced", 1).id(9, 2763062252592218182L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBChallengeQuestion(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBChallengeQuestion");
        entityBuilder.id(4, 2608537350774284966L).lastPropertyId(8, 5897125684037501116L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5997332519395933052L).flags(1);
        // id and challengeId are both indexed, with index ids 3 and 4.
        entityBuilder.property("id", 9).id(2, 9197249186687989099L).flags(2048).indexId(3, 8160782082243237606L);
        entityBuilder.property("challengeId", 9).id(3, 5159580386743430211L).flags(2048).indexId(4, 5846785006101260546L);
        entityBuilder.property("uniqueDifficultyParameter", 7).id(4, 2117349795574144456L).flags(2);
        entityBuilder.property("badge", 5).id(5, 1592493448256116894L);
        entityBuilder.property("group", 5).id(6, 244249881941941422L);
        // numberStars keeps id 8, with 7 unused, the same id DBChallengeQuestion_ gives it, and
        // lastPropertyId above repeats it.
        entityBuilder.property("numberStars", 5).id(8, 5897125684037501116L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBMemberRecommendationParameters(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBMemberRecommendationParameters");
        // lastPropertyId 11 is recommendationOpenedAt, and the entity id 7 here is the one
        // recorded by lastEntityId.
        entityBuilder.id(7, 5596818466445981561L).lastPropertyId(11, 2572758648387276331L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 2673353489481232709L).flags(1);
        entityBuilder.property("isSynced", 1).id(2, 9114188128435327646L);
        entityBuilder.property("member", 9).id(3, 6996417811126840364L).flags(2048).indexId(8, 5114835365496684854L);
        // Index id 9 with this long value is the one recorded by lastIndexId in getModel.
        entityBuilder.property("id", 9).id(4, 7609316209444803528L).flags(2048).indexId(9, 6789761363185019637L);
        entityBuilder.property("type", 9).id(5, 5898802216465193729L);
        entityBuilder.property("disciplineId", 9).id(6, 5236133886642364528L);
        entityBuilder.property("points", 7).id(7, 3514066842457284964L).flags(2);
        entityBuilder.property("maxPoints", 7).id(8, 6810139593978219217L).flags(2);
        entityBuilder.property("recommendingContentEndedAt", 9).id(9, 4616879343860248927L);
        entityBuilder.property("recommendationScore", 7).id(10, 4287198270923540980L).flags(2);
        entityBuilder.property("recommendationOpenedAt", 9).id(11, 2572758648387276331L);
        entityBuilder.entityDone();
    }
}
