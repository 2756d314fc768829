/*
 * Builds the ObjectBox schema for the app's 22 stored entity types and gives it, with each type's
 * entity info, to a BoxStoreBuilder that callers use to open the store. builder() first gets the
 * serialized model bytes from getModel(), then registers each entity's __INSTANCE in the same
 * alphabetical order that getModel() describes them. getModel() records the highest entity, index
 * and relation ids on one shared ModelBuilder, then calls one private method per entity. Each of
 * those methods opens an entity, lists its properties with id and uid pairs, type codes and flags,
 * and closes it with entityDone() before the next entity starts. Every id and uid pair written
 * here is matched by value, so a new entity, property or index takes an id above the recorded
 * highest one.
 */
package com.jaldevan.balthazar.android;

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent_;
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_;
import com.jaldevan.balthazar.android.content.database.entities.DBCustomerInfo_;
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_;
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_;
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_;
import com.jaldevan.balthazar.android.content.database.entities.DBPost_;
import com.jaldevan.balthazar.android.content.database.entities.DBQuizRetry_;
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression_;
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression_;
import com.jaldevan.balthazar.android.feed.database.entities.DBFeedItem_;
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook_;
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox_;
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats_;
import com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities.DBContentFeedbackProgression_;
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite_;
import com.jaldevan.balthazar.android.memberData.lockedContent.database.entities.DBTrialContentProgression_;
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment_;
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox_;
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference_;
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification_;
import com.jaldevan.balthazar.android.user.storage.entities.DBUserSynchroContent_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Creates the BoxStore builder with the model of all database entities.
 */
public class MyObjectBox {
    /**
     * Returns a new builder on each call. getModel() runs first so the schema bytes reach the
     * constructor, then each of the 22 entity info singletons is registered. This list mirrors the
     * calls in getModel() one for one and in the same order, so an entity added to the model needs
     * a matching entity(...) line here as well.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBAppEvent_.__INSTANCE);
        builder.entity(DBCategory_.__INSTANCE);
        builder.entity(DBCoachingStats_.__INSTANCE);
        builder.entity(DBContentFeedbackProgression_.__INSTANCE);
        builder.entity(DBCustomerInfo_.__INSTANCE);
        builder.entity(DBExerciceItem_.__INSTANCE);
        builder.entity(DBExercise_.__INSTANCE);
        builder.entity(DBExerciseProgression_.__INSTANCE);
        builder.entity(DBFavorite_.__INSTANCE);
        builder.entity(DBFeedItem_.__INSTANCE);
        builder.entity(DBLibraryBook_.__INSTANCE);
        builder.entity(DBLibraryBox_.__INSTANCE);
        builder.entity(DBLocalNotification_.__INSTANCE);
        builder.entity(DBMedia_.__INSTANCE);
        builder.entity(DBPlanningAssessment_.__INSTANCE);
        builder.entity(DBPost_.__INSTANCE);
        builder.entity(DBQuizProgression_.__INSTANCE);
        builder.entity(DBQuizRetry_.__INSTANCE);
        builder.entity(DBTrialContentProgression_.__INSTANCE);
        builder.entity(DBUserPreference_.__INSTANCE);
        builder.entity(DBUserPreferenceBox_.__INSTANCE);
        builder.entity(DBUserSynchroContent_.__INSTANCE);
        // No store is opened here, so the caller can still set options on the returned builder
        // before building the store.
        return builder;
    }

    /**
     * Serializes the whole schema into the byte array that the BoxStoreBuilder constructor takes.
     * The three last-id calls come before any entity and repeat the highest id pairs used below.
     * Entity ids run from 4 to 45 with gaps, so the 22 entities say nothing about the value 45.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The pair (45, 1211533288293194490) is the same pair DBCustomerInfo passes to its own
        // id(...) call, because 45 is the highest entity id below; an entity given id 46 would
        // need its pair here instead.
        modelBuilder.lastEntityId(45, 1211533288293194490L);
        // Index ids are counted across the whole model, not per entity. The highest, 57, is the
        // index on DBCustomerInfo.libraryBookId with the same uid, while DBLocalNotification's
        // single index is only 8 and DBAppEvent's is 25.
        modelBuilder.lastIndexId(57, 3598139763757285468L);
        // No entity below declares a relation, so this pair is the only relation data in the
        // model.
        modelBuilder.lastRelationId(1, 8583295519962306780L);
        // The call order follows entity names alphabetically and matches the registration order in
        // builder(); each call adds one closed entity to the shared modelBuilder.
        buildEntityDBAppEvent(modelBuilder);
        buildEntityDBCategory(modelBuilder);
        buildEntityDBCoachingStats(modelBuilder);
        buildEntityDBContentFeedbackProgression(modelBuilder);
        buildEntityDBCustomerInfo(modelBuilder);
        buildEntityDBExerciceItem(modelBuilder);
        buildEntityDBExercise(modelBuilder);
        buildEntityDBExerciseProgression(modelBuilder);
        buildEntityDBFavorite(modelBuilder);
        buildEntityDBFeedItem(modelBuilder);
        buildEntityDBLibraryBook(modelBuilder);
        buildEntityDBLibraryBox(modelBuilder);
        buildEntityDBLocalNotification(modelBuilder);
        buildEntityDBMedia(modelBuilder);
        buildEntityDBPlanningAssessment(modelBuilder);
        buildEntityDBPost(modelBuilder);
        buildEntityDBQuizProgression(modelBuilder);
        buildEntityDBQuizRetry(modelBuilder);
        buildEntityDBTrialContentProgression(modelBuilder);
        buildEntityDBUserPreference(modelBuilder);
        buildEntityDBUserPreferenceBox(modelBuilder);
        buildEntityDBUserSynchroContent(modelBuilder);
        // build() turns everything added to modelBuilder so far into the byte array returned to
        // builder().
        return modelBuilder.build();
    }

    private static void buildEntityDBAppEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAppEvent");
        // Entity id 4 with its uid. lastPropertyId(11, ...) repeats libraryBookId's id and uid
        // exactly, because 11 is the highest property id here even though that property is listed
        // fourth.
        entityBuilder.id(4, 3226027317302553454L).lastPropertyId(11, 69431832295043838L);
        // Every entity in this model passes entity flag 1, and each one's objectId property takes
        // type code 6 with property flag 1.
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1806640954706367884L).flags(1);
        // Property ids do not follow listing order: appVersion (10) and libraryBookId (11) sit
        // between appId (2) and associatedModel (3). Properties are therefore matched by id, not
        // by position.
        entityBuilder.property("appId", 9).id(2, 6285160865488948941L);
        entityBuilder.property("appVersion", 9).id(10, 6136085379501535458L);
        entityBuilder.property("libraryBookId", 9).id(11, 69431832295043838L);
        entityBuilder.property("associatedModel", 9).id(3, 7146850441435387006L);
        entityBuilder.property("member", 9).id(4, 342383687910431587L);
        entityBuilder.property("contentId", 9).id(5, 2835250550512765506L);
        // eventType is the only indexed property of this entity. Throughout the model an indexId
        // appears only together with flags(2048), and 25 comes from the model-wide index sequence.
        entityBuilder.property("eventType", 9).id(6, 8410138686478470004L).flags(2048).indexId(25, 3316284794524404209L);
        entityBuilder.property("eventData", 9).id(7, 4782101905265442483L).flags(2);
        entityBuilder.property("eventDate", 9).id(8, 5793896744178688227L);
        entityBuilder.property("isSynced", 1).id(9, 9222517211123291006L);
        // entityDone() closes DBAppEvent before getModel() calls the next build method; every
        // build method here ends the same way.
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCategory");
        // Entity 27. All nineteen property ids from 1 to 19 are used, and lastPropertyId repeats
        // the pair of customerInfoId, the property with id 19.
        entityBuilder.id(27, 6919768806943562402L).lastPropertyId(19, 1254097766073572974L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1164086868862579633L).flags(1);
        // id, libraryBookId and source get their own indexes, 18, 19 and 50; the jump to 50 comes
        // from index ids being shared across all entities.
        entityBuilder.property("id", 9).id(2, 903890016940260244L).flags(2048).indexId(18, 8000549251199676264L);
        entityBuilder.property("libraryBookId", 9).id(3, 1445120960394353481L).flags(2048).indexId(19, 6501250433558956286L);
        entityBuilder.property("source", 9).id(17, 1708347672424017749L).flags(2048).indexId(50, 5949126044543799769L);
        entityBuilder.property("title", 9).id(4, 2256578431252915207L);
        entityBuilder.property("contentType", 9).id(5, 8195063322189088834L);
        entityBuilder.property("displayHome", 1).id(10, 1364570475587773522L).flags(2);
        // deeplinkAliases uses type code 30, like children below. Every property with code 30 in
        // this model also carries flags(2).
        entityBuilder.property("deeplinkAliases", 30).id(16, 3260235473535289303L).flags(2);
        entityBuilder.property("disciplineId", 9).id(14, 3316157715564172441L);
        entityBuilder.property("chapterId", 9).id(18, 3006893502269232581L);
        entityBuilder.property("autoVisibility", 1).id(15, 8005124864799760488L).flags(2);
        entityBuilder.property("customerInfoId", 9).id(19, 1254097766073572974L);
        entityBuilder.property("rawJson", 9).id(6, 3852502501924724952L);
        entityBuilder.property("hasPost", 1).id(7, 764962702011945767L).flags(2);
        entityBuilder.property("hasQuiz", 1).id(8, 3036839081218790015L).flags(2);
        entityBuilder.property("children", 30).id(11, 8237595168728175220L).flags(2);
        entityBuilder.property("categoriesDescendants", 9).id(9, 2723333239490613648L);
        entityBuilder.property("updatedAt", 9).id(12, 5229444283159661029L);
        entityBuilder.property("studyContent", 1).id(13, 546002857866432147L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCoachingStats(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCoachingStats");
        // Entity 22 with lastPropertyId 16 (isTotal). Ids 9 and 10 are not among the listed
        // properties, and any new property still starts above 16.
        entityBuilder.id(22, 8364306207010031249L).lastPropertyId(16, 7042056660941923734L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 4167999941871662183L).flags(1);
        // No property of this entity has an index, so queries on member or historyDate here run
        // without one.
        entityBuilder.property("member", 9).id(2, 7758635690573525938L);
        entityBuilder.property("isSynced", 1).id(3, 6395374232258774232L);
        entityBuilder.property("historyDate", 9).id(4, 3133332851962023685L);
        entityBuilder.property("minutes", 6).id(5, 7133468173780132250L);
        entityBuilder.property("streak", 5).id(6, 5521083044587341598L);
        entityBuilder.property("globalScore", 7).id(7, 2779680150316084687L);
        entityBuilder.property("objectiveValue", 9).id(8, 3404703296719791584L);
        entityBuilder.property("minutesPerWeek", 5).id(12, 5328812167570359033L);
        entityBuilder.property("appId", 9).id(11, 8638181679153600798L);
        entityBuilder.property("totalInMinutes", 6).id(13, 746712484738564123L);
        entityBuilder.property("averageGrade", 7).id(14, 2282182634897479937L);
        entityBuilder.property("totalInMinutesThisWeek", 6).id(15, 1175506236098503176L);
        entityBuilder.property("isTotal", 1).id(16, 7042056660941923734L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBContentFeedbackProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBContentFeedbackProgression");
        // Entity 44 with properties 1 to 7. Its layout matches DBExerciseProgression,
        // DBQuizProgression and DBTrialContentProgression, but here member has no index, while
        // contentId and type use indexes 54 and 55.
        entityBuilder.id(44, 4598297317666146459L).lastPropertyId(7, 1278266712142873977L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 3596811714888585749L).flags(1);
        entityBuilder.property("member", 9).id(2, 8248639066643320106L);
        entityBuilder.property("contentId", 9).id(3, 3001327878010919530L).flags(2048).indexId(54, 8654412540186547041L);
        entityBuilder.property("type", 9).id(4, 8563040301034270387L).flags(2048).indexId(55, 8260650972671283547L);
        // data takes type code 9 plus flags(2), the same pairing as the data property of the other
        // three progression entities.
        entityBuilder.property("data", 9).id(5, 2413181683139706664L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 3284781975160734674L);
        entityBuilder.property("isSynced", 1).id(7, 1278266712142873977L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCustomerInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCustomerInfo");
        // Entity 45 is the highest entity id, which is why its id and uid are the pair passed to
        // lastEntityId in getModel().
        entityBuilder.id(45, 1211533288293194490L).lastPropertyId(4, 597410265100073679L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6848931413176409337L).flags(1);
        entityBuilder.property("id", 9).id(2, 8664012534697434828L).flags(2048).indexId(56, 2267133104611042859L);
        // Index 57 on libraryBookId is the highest index id in the model and is repeated in
        // lastIndexId, so the next index added to any entity gets an id above 57.
        entityBuilder.property("libraryBookId", 9).id(3, 2235571736695658631L).flags(2048).indexId(57, 3598139763757285468L);
        entityBuilder.property("rawJson", 9).id(4, 597410265100073679L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBExerciceItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBExerciceItem");
        // Entity 38. source has property id 8, the highest, although it is listed fourth, so
        // lastPropertyId repeats its id and uid.
        entityBuilder.id(38, 6427273441075402275L).lastPropertyId(8, 2633781039732864763L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7067729722599791461L).flags(1);
        // id, libraryBookId and source are indexed with 37, 38 and 51, the same three-index layout
        // used by DBExercise, DBMedia and DBPost.
        entityBuilder.property("id", 9).id(2, 5536502083837128593L).flags(2048).indexId(37, 8074646076652957565L);
        entityBuilder.property("libraryBookId", 9).id(3, 6956073194913152610L).flags(2048).indexId(38, 4591607237858610031L);
        entityBuilder.property("source", 9).id(8, 2633781039732864763L).flags(2048).indexId(51, 1958580867577431632L);
        entityBuilder.property("memberId", 9).id(4, 1427651080405368792L);
        entityBuilder.property("updatedAt", 9).id(5, 7350263873630254583L);
        entityBuilder.property("itemType", 9).id(6, 6566584996815488689L);
        entityBuilder.property("rawJson", 9).id(7, 7386569214712525133L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBExercise(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBExercise");
        // Entity 39. source (12) is the highest property id, and itemsIds (10) is the only
        // property here with type code 30.
        entityBuilder.id(39, 8496351555729897432L).lastPropertyId(12, 3998795177019638143L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 3554302097448117371L).flags(1);
        // Indexes 39, 40 and 52 cover id, libraryBookId and source; parentId, chapterId and
        // disciplineId are not indexed.
        entityBuilder.property("id", 9).id(2, 7598640513718803079L).flags(2048).indexId(39, 256550795660082206L);
        entityBuilder.property("libraryBookId", 9).id(3, 7918365528420162396L).flags(2048).indexId(40, 3393701721384727431L);
        entityBuilder.property("source", 9).id(12, 3998795177019638143L).flags(2048).indexId(52, 4491804205387035913L);
        entityBuilder.property("memberId", 9).id(4, 7391002175042298422L);
        entityBuilder.property("updatedAt", 9).id(5, 8028527428136304948L);
        entityBuilder.property("mode", 9).id(6, 5898888998263907402L);
        entityBuilder.property("parentId", 9).id(7, 1271163501168674632L);
        entityBuilder.property("chapterId", 9).id(8, 9019351103178434102L);
        entityBuilder.property("disciplineId", 9).id(9, 6222332959320189800L);
        entityBuilder.property("itemsIds", 30).id(10, 846704743658755551L).flags(2);
        entityBuilder.property("rawJson", 9).id(11, 4216903487522018374L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBExerciseProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBExerciseProgression");
        // Entity 40. member, contentId and type are indexed with consecutive index ids 41, 42 and
        // 43, while data carries flags(2) and no index.
        entityBuilder.id(40, 5039499446081058670L).lastPropertyId(7, 8842399873662781384L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 394484046029275573L).flags(1);
        entityBuilder.property("member", 9).id(2, 1554851913494879367L).flags(2048).indexId(41, 2674152559675616048L);
        entityBuilder.property("contentId", 9).id(3, 4766770535202624008L).flags(2048).indexId(42, 2166313826283736310L);
        entityBuilder.property("type", 9).id(4, 8204964624524795713L).flags(2048).indexId(43, 5549900407732900717L);
        entityBuilder.property("data", 9).id(5, 4155117129932335462L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 7353592117381772663L);
        entityBuilder.property("isSynced", 1).id(7, 8842399873662781384L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBFavorite(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFavorite");
        // Entity 5 with lastPropertyId 10 (toSyncType) but only six properties; ids 5, 6, 8 and 9
        // are not among them.
        entityBuilder.id(5, 5005575807130639952L).lastPropertyId(10, 300166478448205182L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 4323564410261098351L).flags(1);
        // Unlike the content entities, the property named id has no index here, and no other
        // property of DBFavorite has one either.
        entityBuilder.property("id", 9).id(2, 1559989181938125311L);
        entityBuilder.property("member", 9).id(7, 3950236938068363224L);
        entityBuilder.property("contextId", 9).id(3, 1340195182200457401L);
        entityBuilder.property("contentType", 9).id(4, 360206590338806331L);
        entityBuilder.property("toSyncType", 9).id(10, 300166478448205182L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBFeedItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFeedItem");
        // Entity 41. Its eight properties use every id from 1 to 8 in listing order, and only id
        // is indexed, with index 45.
        entityBuilder.id(41, 5996201909736043612L).lastPropertyId(8, 6863394049389531036L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6439161660723588710L).flags(1);
        entityBuilder.property("id", 9).id(2, 976921191487935822L).flags(2048).indexId(45, 8021310799526717782L);
        entityBuilder.property("memberId", 9).id(3, 6168141388353286694L);
        entityBuilder.property("date", 9).id(4, 2335195433972309654L);
        entityBuilder.property("read", 1).id(5, 9153649446534208354L);
        entityBuilder.property("type", 9).id(6, 1869873194113223247L);
        entityBuilder.property("rawJson", 9).id(7, 1790815081112514845L);
        entityBuilder.property("isSynced", 1).id(8, 6863394049389531036L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLibraryBook(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLibraryBook");
        // Entity 30 with lastPropertyId 26 (purchasePlacement). Only 20 properties are listed, and
        // ids 10, 11, 16, 19, 20 and 21 are not among them, so the highest id, not the count, sets
        // where the next property id starts.
        entityBuilder.id(30, 4956290165442487858L).lastPropertyId(26, 7173672535683234510L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 3574806758472738314L).flags(1);
        // id is the only indexed property of this entity, using index 26.
        entityBuilder.property("id", 9).id(2, 1007007713302357760L).flags(2048).indexId(26, 3276620827844263821L);
        entityBuilder.property("title", 9).id(3, 7308967385346975577L);
        entityBuilder.property("icon", 9).id(4, 7553558682378239488L);
        entityBuilder.property("colorCode", 9).id(5, 8124529719599705791L);
        entityBuilder.property("description", 9).id(6, 6513217198500606637L);
        entityBuilder.property("content", 9).id(7, 8042663567690889233L);
        entityBuilder.property("subtitle", 9).id(8, 4153347875676280107L);
        entityBuilder.property("shortTitle", 9).id(9, 8027736126602801999L);
        entityBuilder.property("isExtraContent", 1).id(17, 4714914796951483837L);
        entityBuilder.property("isGift", 1).id(18, 4462369935967904599L);
        // unlockedByProducts takes type code 30 with flags(2). labels below takes code 9 with
        // flags(2), unlike the other code-9 fields such as title or icon.
        entityBuilder.property("unlockedByProducts", 30).id(12, 447510655471161993L).flags(2);
        entityBuilder.property("gradeSimulatorFormId", 9).id(13, 4473212130394431453L);
        entityBuilder.property("gradeSimulatorConfigType", 9).id(14, 374078109163317943L);
        entityBuilder.property("gradeSimulatorButtonLabel", 9).id(15, 1280250025246478500L);
        entityBuilder.property("premiumPackPopupCategoryId", 9).id(22, 3859007277531981727L);
        entityBuilder.property("premiumPackPopupTitle", 9).id(23, 8108396330032588337L);
        entityBuilder.property("premiumPackPopupMessage", 9).id(24, 3458638271648975301L);
        entityBuilder.property("labels", 9).id(25, 930124244551405059L).flags(2);
        entityBuilder.property("purchasePlacement", 9).id(26, 7173672535683234510L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLibraryBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLibraryBox");
        // Entity 32 with properties 1 to 6 in listing order. id is indexed with 28, and children
        // has type code 30 like DBCategory.children.
        entityBuilder.id(32, 660161312263910000L).lastPropertyId(6, 9178335299995294001L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 4837727687348127533L).flags(1);
        entityBuilder.property("id", 9).id(2, 6646862219452804827L).flags(2048).indexId(28, 4239870308626644791L);
        entityBuilder.property("title", 9).id(3, 8694108349025047832L);
        entityBuilder.property("type", 9).id(4, 8101650032240812066L);
        entityBuilder.property("children", 30).id(5, 1804196868620913276L).flags(2);
        entityBuilder.property("rawJson", 9).id(6, 9178335299995294001L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLocalNotification(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLocalNotification");
        // Entity 21. id carries index 8, the lowest index id in the model, and triggerTime uses
        // type code 6, the same code as objectId.
        entityBuilder.id(21, 2945480305675544524L).lastPropertyId(6, 6265904031333892517L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1649103302332977052L).flags(1);
        entityBuilder.property("id", 9).id(2, 5113767464726740477L).flags(2048).indexId(8, 1681878102029682103L);
        entityBuilder.property("typeIdentifier", 9).id(3, 2623468723914492873L);
        // objectIds uses type code 9, not the code 30 that list-named properties such as
        // chaptersIds use.
        entityBuilder.property("objectIds", 9).id(4, 3775533612309863041L);
        entityBuilder.property("triggerTime", 6).id(5, 5280879589622823203L);
        entityBuilder.property("descriptionLabelParameter", 9).id(6, 6265904031333892517L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBMedia(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBMedia");
        // Entity 26 with lastPropertyId 10 (source). Ids 5 and 8 are not among the listed
        // properties.
        entityBuilder.id(26, 3309824845085667112L).lastPropertyId(10, 6443869659217864622L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 4946670767173524578L).flags(1);
        // id takes index 14 while libraryBookId takes 13, so index ids need not follow property
        // order within an entity.
        entityBuilder.property("id", 9).id(2, 7579918075191580611L).flags(2048).indexId(14, 4790381323713660178L);
        entityBuilder.property("libraryBookId", 9).id(3, 7895011514147714594L).flags(2048).indexId(13, 3775650696083038077L);
        entityBuilder.property("source", 9).id(10, 6443869659217864622L).flags(2048).indexId(44, 3576140163247271125L);
        entityBuilder.property("thumbnail", 1).id(6, 4871987185736553546L).flags(2);
        entityBuilder.property("rawJson", 9).id(4, 8583815172833588380L);
        entityBuilder.property("updatedAt", 9).id(7, 2447751713252866287L);
        // expiresAtTimestamp pairs type code 6 with flags(2), while thumbnail above pairs flags(2)
        // with code 1.
        entityBuilder.property("expiresAtTimestamp", 6).id(9, 7975425724066269402L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBPlanningAssessment(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBPlanningAssessment");
        // Entity 36. lastPropertyId 9 repeats toSyncType's pair, and id 8 is not among the listed
        // properties.
        entityBuilder.id(36, 3128012082094435125L).lastPropertyId(9, 5412146587840917240L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5606463960935782769L).flags(1);
        // The indexed key here is uuid (index 35), not a property named id as in the content
        // entities.
        entityBuilder.property("uuid", 9).id(2, 2690704568708168201L).flags(2048).indexId(35, 7395948782927470303L);
        entityBuilder.property("member", 9).id(3, 3550293766433470973L);
        entityBuilder.property("disciplineId", 9).id(4, 6368741217980401626L);
        entityBuilder.property("libraryBookId", 9).id(5, 6601877680638985084L);
        // chaptersIds has type code 30 with flags(2), the same pairing as every other code-30
        // property in the model.
        entityBuilder.property("chaptersIds", 30).id(6, 3305869241412243106L).flags(2);
        entityBuilder.property("assessmentDate", 9).id(7, 736782746099473731L);
        entityBuilder.property("toSyncType", 9).id(9, 5412146587840917240L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBPost(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBPost");
        // Entity 23 with lastPropertyId 13 (chapterId). Ids 4, 5, 7 and 8 are not among the listed
        // properties, and title (9) is listed before contentType (6).
        entityBuilder.id(23, 5978993114138017386L).lastPropertyId(13, 6468386133952034921L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1796391608342163444L).flags(1);
        // id, libraryBookId and source use indexes 16, 21 and 53, spread across the shared index
        // sequence.
        entityBuilder.property("id", 9).id(2, 1723368597346294823L).flags(2048).indexId(16, 450669774535341471L);
        entityBuilder.property("libraryBookId", 9).id(3, 5273700286065764455L).flags(2048).indexId(21, 4418072709551338070L);
        entityBuilder.property("source", 9).id(12, 2754292495024503235L).flags(2048).indexId(53, 8733847319263102452L);
        entityBuilder.property("title", 9).id(9, 7216618030320284766L);
        entityBuilder.property("contentType", 9).id(6, 198510693907650053L);
        entityBuilder.property("chapterId", 9).id(13, 6468386133952034921L);
        entityBuilder.property("rawJson", 9).id(10, 6697652353266177666L);
        entityBuilder.property("updatedAt", 9).id(11, 8261559775666876624L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBQuizProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuizProgression");
        // Entity 33 with properties 1 to 7. Its indexes are 31 for member, 29 for contentId and 30
        // for type, so member holds the highest of the three even though it is listed first.
        entityBuilder.id(33, 5285837607266116167L).lastPropertyId(7, 3357280503743684484L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7736302637929567394L).flags(1);
        entityBuilder.property("member", 9).id(2, 1281167851658451369L).flags(2048).indexId(31, 6359609336205424575L);
        entityBuilder.property("contentId", 9).id(3, 8597190938218538645L).flags(2048).indexId(29, 8603539887126507812L);
        entityBuilder.property("type", 9).id(4, 2447748458107533964L).flags(2048).indexId(30, 4254201356184560967L);
        entityBuilder.property("data", 9).id(5, 4098316031970576724L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 8792471672094749366L);
        entityBuilder.property("isSynced", 1).id(7, 3357280503743684484L);
        entityBuilder.entityDone();
    }

    // The member's quiz retry rows (DBQuizProgressionsManager, the v5 DBDynamicContentManager): entity 20 as DBQuizRetry_ gives it.
    private static void buildEntityDBQuizRetry(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuizRetry");
        // Entity 20 has five properties numbered 1 to 5 in order, and lastPropertyId repeats
        // questionIdsToRetryArray's pair.
        entityBuilder.id(20, 170852715118437297L).lastPropertyId(5, 1000349448711778117L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 10664659112586800L).flags(1);
        // No property here is indexed, so lookups by quizId or member run without an index.
        // questionIdsToRetryArray below uses type code 9, not code 30.
        entityBuilder.property("quizId", 9).id(2, 8174605295662993L);
        entityBuilder.property("retryMode", 9).id(3, 883502909015115930L);
        entityBuilder.property("member", 9).id(4, 1064915978003859448L);
        entityBuilder.property("questionIdsToRetryArray", 9).id(5, 1000349448711778117L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBTrialContentProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBTrialContentProgression");
        // Entity 42. member, contentId and type use consecutive indexes 46, 47 and 48, and the
        // other fields follow the same layout as DBExerciseProgression.
        entityBuilder.id(42, 6970049432308948406L).lastPropertyId(7, 2701404997060764947L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7998764327946153488L).flags(1);
        entityBuilder.property("member", 9).id(2, 3108185522494828731L).flags(2048).indexId(46, 9206931114540162548L);
        entityBuilder.property("contentId", 9).id(3, 3899161148332439932L).flags(2048).indexId(47, 7814000815784339090L);
        entityBuilder.property("type", 9).id(4, 8027272593932432739L).flags(2048).indexId(48, 8937770051455459642L);
        entityBuilder.property("data", 9).id(5, 20846139404363725L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 4937906932464992365L);
        entityBuilder.property("isSynced", 1).id(7, 2701404997060764947L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBUserPreference(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBUserPreference");
        // Entity 34 with lastPropertyId 9 (isLocked). Ids 4 and 5 belong to value and isSynced,
        // which are listed last.
        entityBuilder.id(34, 9088121302410584225L).lastPropertyId(9, 35202278282167281L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 3918866044070414478L).flags(1);
        entityBuilder.property("member", 9).id(2, 3258694203411114206L);
        // name is the only indexed property of this entity, using index 32.
        entityBuilder.property("name", 9).id(3, 335183395111169783L).flags(2048).indexId(32, 7424365895977428870L);
        entityBuilder.property("title", 9).id(6, 3609648467237970083L);
        entityBuilder.property("description", 9).id(7, 109175066185033886L);
        entityBuilder.property("type", 9).id(8, 484510637892854156L);
        entityBuilder.property("isLocked", 1).id(9, 35202278282167281L);
        // value is the only property in the whole model with type code 13.
        entityBuilder.property("value", 13).id(4, 6233039667089066938L);
        entityBuilder.property("isSynced", 1).id(5, 5494796841373439436L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBUserPreferenceBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBUserPreferenceBox");
        // Entity 37 with properties 1 to 5 in order. name is indexed with 36, and children carries
        // type code 30 with flags(2).
        entityBuilder.id(37, 6831102928013851478L).lastPropertyId(5, 8220248045992044623L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 2097462419980914938L).flags(1);
        entityBuilder.property("name", 9).id(2, 7755731606024696638L).flags(2048).indexId(36, 1659449110212970615L);
        entityBuilder.property("title", 9).id(3, 8859507866333399612L);
        entityBuilder.property("isMasterBoolean", 1).id(4, 1071980990921391955L);
        entityBuilder.property("children", 30).id(5, 8220248045992044623L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBUserSynchroContent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBUserSynchroContent");
        // Entity 43. libraryBookId is its only indexed property (index 49). lastDownloadDate and
        // lastOpenedDate use type code 9, as DBAppEvent.eventDate does, and not the code 6 that
        // triggerTime uses.
        entityBuilder.id(43, 6157585859702367533L).lastPropertyId(4, 1391850134498428867L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1277849305127639355L).flags(1);
        entityBuilder.property("libraryBookId", 9).id(2, 3022883382127694528L).flags(2048).indexId(49, 930749778015283673L);
        entityBuilder.property("lastDownloadDate", 9).id(3, 4486735729371093912L);
        entityBuilder.property("lastOpenedDate", 9).id(4, 1391850134498428867L);
        entityBuilder.entityDone();
    }
}
