/*
 * Describes the gamification database schema to ObjectBox and returns a store builder ready to
 * open it. builder() first serialises the model through getModel, which records the highest
 * entity, index and relation ids. getModel then calls one build method per entity to declare its
 * properties, ids, flags and indexes. builder() afterwards registers each entity's EntityInfo
 * singleton so objects can be mapped onto those declarations. The same six entities appear in both
 * places, and each model entity name matches the database name of its EntityInfo. Every entity,
 * property and index carries an int id together with a long uid.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Builds the ObjectBox model and a store builder for the gamification entities.
 */
public class MyObjectBox {

  public static BoxStoreBuilder builder() {
    // The model bytes go into the constructor first. Then one EntityInfo is added for each
    // buildEntity method that getModel calls.
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(DBGamingAutomaticBonusActivated_.__INSTANCE);
    builder.entity(DBGamingBonus_.__INSTANCE);
    builder.entity(DBGamingLevel_.__INSTANCE);
    builder.entity(DBGamingReward_.__INSTANCE);
    builder.entity(DBGamingStreakHistoryDate_.__INSTANCE);
    builder.entity(DBTrophy_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // 6 is DBGamingReward's entity id, the highest of the six entity ids (1 to 6), so a new entity
    // would take the next id above it. Likewise, the last index id 4 belongs to the index on
    // DBGamingReward.id.
    modelBuilder.lastEntityId(6, 3554278021122247972L);
    modelBuilder.lastIndexId(4, 8446775088952660170L);
    // Zero with a zero uid, since no entity here declares a relation.
    modelBuilder.lastRelationId(0, 0L);

    // Each call opens an entity with modelBuilder.entity, declares its properties, and closes it
    // with entityDone before the next one begins. build then serialises all six entities into the
    // returned byte array.
    buildEntityDBGamingAutomaticBonusActivated(modelBuilder);
    buildEntityDBGamingBonus(modelBuilder);
    buildEntityDBGamingLevel(modelBuilder);
    buildEntityDBGamingReward(modelBuilder);
    buildEntityDBGamingStreakHistoryDate(modelBuilder);
    buildEntityDBTrophy(modelBuilder);
    return modelBuilder.build();
  }

  private static void buildEntityDBGamingAutomaticBonusActivated(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingAutomaticBonusActivated");
    // lastPropertyId repeats the id and uid of the highest property, expiresAt with id 3.
    entityBuilder.id(2, 3300196020442360765L).lastPropertyId(3, 457887408010411473L);
    entityBuilder.flags(1);
    entityBuilder.property("objectId", PropertyType.Long)
        .id(1, 8544053142373253918L).flags(PropertyFlags.ID);
    // INDEX_HASH gives bonusId a hashed index with index id 2, one of the model's four indexes,
    // each on a String property.
    entityBuilder.property("bonusId", PropertyType.String)
        .id(2, 3301738076038945438L).flags(PropertyFlags.INDEX_HASH)
        .indexId(2, 682336320438556436L);
    entityBuilder.property("expiresAt", PropertyType.String)
        .id(3, 457887408010411473L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDBGamingBonus(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingBonus");
    // Property ids run from 1 to 15 with no gaps, so the last property id is 15, the id of
    // alreadyActivatedBonusTypeLabel.
    entityBuilder.id(3, 2887913252357885990L).lastPropertyId(15, 8002586645117079158L);
    entityBuilder.flags(1);
    entityBuilder.property("objectId", PropertyType.Long)
        .id(1, 3543902380460484100L).flags(PropertyFlags.ID);
    entityBuilder.property("id", PropertyType.String)
        .id(2, 2470111482049791018L).flags(PropertyFlags.INDEX_HASH)
        .indexId(3, 8179328899659679120L);
    entityBuilder.property("type", PropertyType.String)
        .id(3, 7798493406347601854L);
    entityBuilder.property("title", PropertyType.String)
        .id(4, 6723974454184570273L);
    entityBuilder.property("description", PropertyType.String)
        .id(5, 9020317123421457575L);
    entityBuilder.property("icon", PropertyType.String)
        .id(6, 1461392876644265176L);
    entityBuilder.property("count", PropertyType.Int)
        .id(7, 3139304407888315303L);
    entityBuilder.property("expiresAt", PropertyType.String)
        .id(8, 59432328114715952L);
    entityBuilder.property("activableByUser", PropertyType.Bool)
        .id(9, 1833476457543355802L);
    entityBuilder.property("activateButtonLabel", PropertyType.String)
        .id(10, 4612367352295264071L);
    entityBuilder.property("activatedLabel", PropertyType.String)
        .id(11, 5859158069312191352L);
    entityBuilder.property("activatedTitle", PropertyType.String)
        .id(12, 2621190978270304958L);
    entityBuilder.property("activatedButtonLabel", PropertyType.String)
        .id(13, 3170544090502347883L);
    entityBuilder.property("activatedButtonDeeplink", PropertyType.String)
        .id(14, 5339016507567760203L);
    entityBuilder.property("alreadyActivatedBonusTypeLabel", PropertyType.String)
        .id(15, 8002586645117079158L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDBGamingLevel(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingLevel");
    entityBuilder.id(4, 5666411815237177512L).lastPropertyId(7, 5230075555344029221L);
    entityBuilder.flags(1);
    entityBuilder.property("objectId", PropertyType.Long)
        .id(1, 371344575397385224L).flags(PropertyFlags.ID);
    entityBuilder.property("level", PropertyType.Int)
        .id(2, 6736299586884927591L);
    entityBuilder.property("xp", PropertyType.Int)
        .id(3, 7239264324119677218L);
    entityBuilder.property("freeBonusesAsJson", PropertyType.String)
        .id(4, 355476736796734250L);
    entityBuilder.property("premiumBonusesAsJson", PropertyType.String)
        .id(5, 2681855279159884321L);
    // NON_PRIMITIVE_TYPE marks membersCount as a boxed type that can hold null, unlike level and
    // xp above, which carry no such flag.
    entityBuilder.property("membersCount", PropertyType.Long)
        .id(6, 8392243941244330798L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.property("hasPendingBadge", PropertyType.Bool)
        .id(7, 5230075555344029221L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDBGamingReward(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingReward");
    // Entity id 6 is the highest in the model, which is why getModel passes this same id and uid
    // to lastEntityId.
    entityBuilder.id(6, 3554278021122247972L).lastPropertyId(3, 3787988883966628317L);
    entityBuilder.flags(1);
    entityBuilder.property("objectId", PropertyType.Long)
        .id(1, 2002659993697216356L).flags(PropertyFlags.ID);
    entityBuilder.property("id", PropertyType.String)
        .id(2, 1862436187319354881L).flags(PropertyFlags.INDEX_HASH)
        .indexId(4, 8446775088952660170L);
    // Here xp is boxed (NON_PRIMITIVE_TYPE), whereas xp in DBGamingLevel is primitive.
    entityBuilder.property("xp", PropertyType.Int)
        .id(3, 3787988883966628317L).flags(PropertyFlags.NON_PRIMITIVE_TYPE);
    entityBuilder.entityDone();
  }

  private static void buildEntityDBGamingStreakHistoryDate(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingStreakHistoryDate");
    // The last property id is 3, the id of bonus; neither string column has an index.
    entityBuilder.id(5, 6143104283659172006L).lastPropertyId(3, 3036294227868932294L);
    entityBuilder.flags(1);
    entityBuilder.property("objectId", PropertyType.Long)
        .id(1, 2213835872356208681L).flags(PropertyFlags.ID);
    entityBuilder.property("historyDate", PropertyType.String)
        .id(2, 2436329017928463684L);
    entityBuilder.property("bonus", PropertyType.String)
        .id(3, 3036294227868932294L);
    entityBuilder.entityDone();
  }

  private static void buildEntityDBTrophy(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBTrophy");
    // Entity id 1 matches DBTrophy_.__ENTITY_ID, and the last property id 27 belongs to
    // hasPendingBadge. Property ids here are not sequential and skip 10, 12, 14 and 21. The
    // declarations below follow the ordinal order of DBTrophy_, not id order.
    entityBuilder.id(1, 2252754181690106196L).lastPropertyId(27, 6446817651044948735L);
    entityBuilder.flags(1);
    entityBuilder.property("objectId", PropertyType.Long)
        .id(1, 3547410187023067655L).flags(PropertyFlags.ID);
    entityBuilder.property("id", PropertyType.String)
        .id(2, 1074610460979862657L).flags(PropertyFlags.INDEX_HASH)
        .indexId(1, 6147161023799890243L);
    entityBuilder.property("fromYear", PropertyType.String)
        .id(15, 5613222178706606489L);
    entityBuilder.property("title", PropertyType.String)
        .id(3, 401670183895788211L);
    entityBuilder.property("shortTitle", PropertyType.String)
        .id(4, 7935531660069490500L);
    entityBuilder.property("subtitle", PropertyType.String)
        .id(17, 703884136956351139L);
    entityBuilder.property("description", PropertyType.String)
        .id(5, 6551317778252929159L);
    entityBuilder.property("iconMediaId", PropertyType.String)
        .id(6, 5874708575494816338L);
    entityBuilder.property("type", PropertyType.String)
        .id(7, 334109771696635459L);
    entityBuilder.property("typeTitle", PropertyType.String)
        .id(16, 4443770202453183109L);
    entityBuilder.property("challengeGroup", PropertyType.String)
        .id(22, 3202904174675587734L);
    entityBuilder.property("challengeTitle", PropertyType.String)
        .id(23, 5327675201811932249L);
    entityBuilder.property("challengeId", PropertyType.String)
        .id(26, 4051340881402993784L);
    // order is declared Int with no NON_PRIMITIVE_TYPE flag, in agreement with Integer.TYPE for
    // the order property in DBTrophy_.
    entityBuilder.property("order", PropertyType.Int)
        .id(18, 8004774305104344374L);
    entityBuilder.property("buttonLabel", PropertyType.String)
        .id(8, 4118254684748552468L);
    entityBuilder.property("buttonDeeplink", PropertyType.String)
        .id(9, 6307491394723119596L);
    entityBuilder.property("winDate", PropertyType.String)
        .id(13, 3320066546683693053L);
    entityBuilder.property("winText", PropertyType.String)
        .id(20, 1453736408766196417L);
    entityBuilder.property("progress", PropertyType.Long)
        .id(24, 9073517969805994974L);
    entityBuilder.property("threshold", PropertyType.Long)
        .id(25, 2583835787135798512L);
    entityBuilder.property("appEventTrigger", PropertyType.String)
        .id(11, 5077902998491990162L);
    entityBuilder.property("displayedAfterWon", PropertyType.Bool)
        .id(19, 348090798008062823L);
    // Carries the highest id, 27, so a property added to DBTrophy would take id 28 and
    // lastPropertyId above would rise to match.
    entityBuilder.property("hasPendingBadge", PropertyType.Bool)
        .id(27, 6446817651044948735L);
    entityBuilder.entityDone();
  }
}
