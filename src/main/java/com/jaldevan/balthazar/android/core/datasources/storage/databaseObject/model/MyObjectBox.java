/*
 * Describes the v5 ObjectBox store twice over, and the two descriptions must agree. getModel
 * serializes a schema in which every entity and property carries a local id paired with a uid,
 * plus the last ids in use. builder hands those bytes to a BoxStoreBuilder and registers each
 * entity's EntityInfo instance. The same twelve entities appear in both, in the same order. Most
 * entities keep a few query columns, such as id, libraryBookId, member or quizId, and store
 * everything else as a rawJson string.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model;

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent_;
import com.jaldevan.balthazar.android.business.database.entities.DBEvent_;
import com.jaldevan.balthazar.android.content.database.entities.DBQuizRetry_;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive.DBCategoryAdaptive_;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBCategory_;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia_;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBPost_;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuestion_;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBQuiz_;
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats_;
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite_;
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Model of the v5 stores that ObjectBox.kt opens (ObjectBox generates this class from the entities;
 * written here from their generated EntityInfo classes): the v5 content entities and the member data
 * entities the v5 dynamic content manager keeps. A new store file, so the uids only need to stay the same.
 */
public class MyObjectBox {

    /**
     * The caller opens the store from the returned builder; every entity built in getModel has
     * exactly one registration here.
     */
    public static BoxStoreBuilder builder() {
        // getModel runs as the constructor argument, so the full model bytes exist before any
        // entity is registered.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBCategory_.__INSTANCE);
        builder.entity(DBMedia_.__INSTANCE);
        builder.entity(DBPost_.__INSTANCE);
        builder.entity(DBQuestion_.__INSTANCE);
        builder.entity(DBQuiz_.__INSTANCE);
        builder.entity(DBCategoryAdaptive_.__INSTANCE);
        builder.entity(DBAppEvent_.__INSTANCE);
        builder.entity(DBCoachingStats_.__INSTANCE);
        builder.entity(DBFavorite_.__INSTANCE);
        builder.entity(DBLocalNotification_.__INSTANCE);
        builder.entity(DBQuizRetry_.__INSTANCE);
        // DBEvent is registered last because it is also built last in getModel.
        builder.entity(DBEvent_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // lastEntityId must name the highest entity id in use, with its uid. Here that is 29,
        // which is DBCategoryAdaptive's id below. A new entity would take id 30, and this line
        // would then move to that entity's pair.
        modelBuilder.lastEntityId(29, 85410056377924708L);
        // Zero ids with zero uids, because no property in this model declares an index or a
        // relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDBCategory(modelBuilder);
        buildEntityDBMedia(modelBuilder);
        buildEntityDBPost(modelBuilder);
        buildEntityDBQuestion(modelBuilder);
        buildEntityDBQuiz(modelBuilder);
        buildEntityDBCategoryAdaptive(modelBuilder);
        buildEntityDBAppEvent(modelBuilder);
        buildEntityDBCoachingStats(modelBuilder);
        buildEntityDBFavorite(modelBuilder);
        buildEntityDBLocalNotification(modelBuilder);
        buildEntityDBQuizRetry(modelBuilder);
        buildEntityDBEvent(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDBCategory(ModelBuilder modelBuilder) {
        // entity(name) opens an entity, and every property call that follows belongs to it until
        // entityDone closes it.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCategory");
        // The id call pairs local id 27 with a uid; lastPropertyId repeats the pair of the highest
        // property, categoriesDescendants (9).
        entityBuilder.id(27, 959857851865849692L).lastPropertyId(9, 264563887065314964L);
        // Entity flag 1 is ObjectBox's USE_NO_ARG_CONSTRUCTOR, which every entity in this model
        // sets.
        entityBuilder.flags(1);
        // Type 6 is Long, and property flag 1 marks the ObjectBox id. Every entity here uses
        // objectId with local id 1 for this role.
        entityBuilder.property("objectId", 6).id(1, 938434463766988260L).flags(1);
        // Type 9 is String; content ids and library book ids are kept as text columns so that
        // queries can match them.
        entityBuilder.property("id", 9).id(2, 367777851565467176L);
        entityBuilder.property("libraryBookId", 9).id(3, 904544637749537301L);
        entityBuilder.property("title", 9).id(4, 982242148141847622L);
        entityBuilder.property("contentType", 9).id(5, 283354024395072965L);
        entityBuilder.property("rawJson", 9).id(6, 78549018931258384L);
        // Type 1 is Bool, and flag 2 is NOT_NULL, so hasPost and hasQuiz always hold a value.
        entityBuilder.property("hasPost", 1).id(7, 937714667426078602L).flags(2);
        entityBuilder.property("hasQuiz", 1).id(8, 1147911167269201277L).flags(2);
        entityBuilder.property("categoriesDescendants", 9).id(9, 264563887065314964L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBMedia(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBMedia");
        // Property ids run 1 to 4 with no gap, so lastPropertyId is 4, rawJson's pair.
        entityBuilder.id(26, 329396819601808570L).lastPropertyId(4, 12806065654592590L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1122137878836221931L).flags(1);
        entityBuilder.property("id", 9).id(2, 1105696749614657302L);
        entityBuilder.property("libraryBookId", 9).id(3, 575646171006416733L);
        entityBuilder.property("rawJson", 9).id(4, 12806065654592590L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBPost(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBPost");
        // Property ids here are 1, 2, 3, 9, 6 and 10. Gaps are allowed, but lastPropertyId must
        // still be the highest, 10, with rawJson's uid.
        entityBuilder.id(23, 529078669838228431L).lastPropertyId(10, 329779214278367664L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 816710510669693629L).flags(1);
        entityBuilder.property("id", 9).id(2, 951833582286091798L);
        entityBuilder.property("libraryBookId", 9).id(3, 991934415738928687L);
        // Properties are listed in field order, not id order, so title has id 9 although it comes
        // fourth.
        entityBuilder.property("title", 9).id(9, 594900867484869159L);
        entityBuilder.property("contentType", 9).id(6, 1074272218886058233L);
        entityBuilder.property("rawJson", 9).id(10, 329779214278367664L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBQuestion(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuestion");
        // Ids are 1, 2, 4, 5 and 9, so the last property is rawJson at 9.
        entityBuilder.id(24, 674300944713039292L).lastPropertyId(9, 804981176801650552L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 329788737699980704L).flags(1);
        entityBuilder.property("id", 9).id(2, 747715770042650477L);
        entityBuilder.property("libraryBookId", 9).id(4, 140963846556360806L);
        entityBuilder.property("quizId", 9).id(5, 235265091684626736L);
        entityBuilder.property("rawJson", 9).id(9, 804981176801650552L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBQuiz(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuiz");
        // Ids are 1, 2, 3, 7, 5 and 8; rawJson holds the highest, 8, and is named by
        // lastPropertyId.
        entityBuilder.id(25, 711786698842028669L).lastPropertyId(8, 384901830592830873L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 388252139143887412L).flags(1);
        entityBuilder.property("id", 9).id(2, 1090194358691973326L);
        entityBuilder.property("libraryBookId", 9).id(3, 719654576439425175L);
        entityBuilder.property("title", 9).id(7, 396861192106659671L);
        entityBuilder.property("contentType", 9).id(5, 824751979112377665L);
        entityBuilder.property("rawJson", 9).id(8, 384901830592830873L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCategoryAdaptive(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCategoryAdaptive");
        // Local id 29 is the highest entity id here, and getModel's lastEntityId repeats this
        // exact pair.
        entityBuilder.id(29, 85410056377924708L).lastPropertyId(3, 437466528269750346L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 679948680805703234L).flags(1);
        entityBuilder.property("categoryId", 9).id(2, 452537427207751902L);
        entityBuilder.property("rawJson", 9).id(3, 437466528269750346L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBAppEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAppEvent");
        // Ids reach 11 with libraryBookId, which is listed third, so lastPropertyId names it
        // rather than the last property in the list.
        entityBuilder.id(4, 206711403447018607L).lastPropertyId(11, 230068082162018873L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 673290923885127114L).flags(1);
        entityBuilder.property("appId", 9).id(2, 774570478382349471L);
        entityBuilder.property("appVersion", 9).id(10, 1136953944334585777L);
        entityBuilder.property("libraryBookId", 9).id(11, 230068082162018873L);
        entityBuilder.property("associatedModel", 9).id(3, 230354791390552399L);
        entityBuilder.property("member", 9).id(4, 351205033686566747L);
        entityBuilder.property("contentId", 9).id(5, 334322703706593861L);
        entityBuilder.property("eventType", 9).id(6, 669014181162293094L);
        entityBuilder.property("eventData", 9).id(7, 307499806048657382L);
        // The date is stored as type 9, a String, not as a date type.
        entityBuilder.property("eventDate", 9).id(8, 1145507943450869849L);
        // A Bool without the NOT_NULL flag that hasPost and hasQuiz in DBCategory carry.
        entityBuilder.property("isSynced", 1).id(9, 683578120055629448L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCoachingStats(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCoachingStats");
        // Ids skip 9 and 10 and reach 16 with isTotal, the pair lastPropertyId repeats.
        entityBuilder.id(22, 147028216020062985L).lastPropertyId(16, 465156307167989705L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 195567488055737619L).flags(1);
        entityBuilder.property("member", 9).id(2, 199128784075607478L);
        entityBuilder.property("isSynced", 1).id(3, 312315786023589583L);
        entityBuilder.property("historyDate", 9).id(4, 902010973095630906L);
        // minutes and totalInMinutes are Long (6), streak and minutesPerWeek are Int (5), and
        // globalScore and averageGrade are Float (7).
        entityBuilder.property("minutes", 6).id(5, 951724681722768021L);
        entityBuilder.property("streak", 5).id(6, 714242408391121582L);
        entityBuilder.property("globalScore", 7).id(7, 954960458371917490L);
        entityBuilder.property("objectiveValue", 9).id(8, 662150078336168134L);
        entityBuilder.property("minutesPerWeek", 5).id(12, 453171937271127119L);
        entityBuilder.property("appId", 9).id(11, 1045223890456120272L);
        entityBuilder.property("totalInMinutes", 6).id(13, 229816974909432226L);
        entityBuilder.property("averageGrade", 7).id(14, 409809467274622945L);
        entityBuilder.property("totalInMinutesThisWeek", 6).id(15, 788702975547020759L);
        entityBuilder.property("isTotal", 1).id(16, 465156307167989705L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBFavorite(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFavorite");
        // Ids are 1, 2, 7, 3, 4 and 10, so lastPropertyId names toSyncType at 10.
        entityBuilder.id(5, 482613395608419252L).lastPropertyId(10, 941556683931609143L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 466468043951557633L).flags(1);
        entityBuilder.property("id", 9).id(2, 886038854368654827L);
        entityBuilder.property("member", 9).id(7, 501526680563391878L);
        entityBuilder.property("contextId", 9).id(3, 209572052725118157L);
        entityBuilder.property("contentType", 9).id(4, 224398697724823758L);
        entityBuilder.property("toSyncType", 9).id(10, 941556683931609143L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLocalNotification(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLocalNotification");
        // Ids run 1 to 6 with no gap; descriptionLabelParameter holds the last.
        entityBuilder.id(21, 397015592376770185L).lastPropertyId(6, 80041680253644284L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 661959934064318697L).flags(1);
        entityBuilder.property("id", 9).id(2, 1129875545176697343L);
        entityBuilder.property("typeIdentifier", 9).id(3, 1144459216113238728L);
        entityBuilder.property("objectIds", 9).id(4, 266044060660668277L);
        // triggerTime is a Long (6), the only non-id number column in this entity.
        entityBuilder.property("triggerTime", 6).id(5, 36029662961685624L);
        entityBuilder.property("descriptionLabelParameter", 9).id(6, 80041680253644284L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBQuizRetry(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuizRetry");
        // Ids run 1 to 5, ending with questionIdsToRetryArray.
        entityBuilder.id(20, 170852715118437297L).lastPropertyId(5, 1000349448711778117L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 10664659112586800L).flags(1);
        entityBuilder.property("quizId", 9).id(2, 8174605295662993L);
        entityBuilder.property("retryMode", 9).id(3, 883502909015115930L);
        entityBuilder.property("member", 9).id(4, 1064915978003859448L);
        // The list of ids is held in one String column (type 9), not in a vector type like
        // sponsorIds in DBEvent.
        entityBuilder.property("questionIdsToRetryArray", 9).id(5, 1000349448711778117L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBEvent");
        // Local id 3 is the lowest entity id here, which shows that ids need not follow the order
        // in which entities are built.
        entityBuilder.id(3, 641633702428300698L).lastPropertyId(4, 177779095227963556L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1069293892178936485L).flags(1);
        entityBuilder.property("id", 9).id(2, 1107991262314734543L);
        // Type 30 is StringVector, the only vector column in this model, and flag 2 makes it
        // NOT_NULL. DBEventMapperInverse fills it from the event's sponsor id list.
        entityBuilder.property("sponsorIds", 30).id(3, 871784640819464257L).flags(2);
        // Holds the whole event as serialized API JSON, written by DBEventMapperInverse and parsed
        // back by DBEventMapper.
        entityBuilder.property("rawJson", 9).id(4, 177779095227963556L);
        entityBuilder.entityDone();
    }

}
