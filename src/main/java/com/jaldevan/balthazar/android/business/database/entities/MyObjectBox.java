/*
 * Builds the ObjectBox schema for seven entities and returns a BoxStoreBuilder that carries it.
 * builder() first serializes the model through getModel, which records the highest entity and
 * index ids and then calls one buildEntity method per entity. Only after that does it register
 * each EntityInfo singleton. Every entity and property id here is paired with a 64-bit uid and
 * must agree with the matching EntityInfo class, as DBSponsorStory_ and DBSponsorStoryProgression_
 * show. The store only exists once the caller calls build on the returned builder.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
	/**
	 * getModel runs before any entity is added because the BoxStoreBuilder constructor takes the
	 * model bytes. The seven entity calls then attach each EntityInfo, whose name and id must
	 * match an entity in that model.
	 */
	public static BoxStoreBuilder builder() {
		BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
		builder.entity(DBCareer_.__INSTANCE);
		builder.entity(DBEvent_.__INSTANCE);
		builder.entity(DBMyFutureBox_.__INSTANCE);
		builder.entity(DBSponsorInfo_.__INSTANCE);
		builder.entity(DBSponsorLeadProgression_.__INSTANCE);
		builder.entity(DBSponsorStory_.__INSTANCE);
		builder.entity(DBSponsorStoryProgression_.__INSTANCE);
		return builder;
	}

	private static byte[] getModel() {
		ModelBuilder modelBuilder = new ModelBuilder();
		// These are the highest ids in use. Entity 8 is DBSponsorStoryProgression with the same
		// uid, and index 13 is that entity's type index. Index ids 1 to 13 are each used once
		// across the entities below. Adding an entity or index means raising these to the new id
		// and uid.
		modelBuilder.lastEntityId(8, 1288464180266189445L);
		modelBuilder.lastIndexId(13, 6100806973603322197L);
		modelBuilder.lastRelationId(0, 0L);

		buildEntityDBCareer(modelBuilder);
		buildEntityDBEvent(modelBuilder);
		buildEntityDBMyFutureBox(modelBuilder);
		buildEntityDBSponsorInfo(modelBuilder);
		buildEntityDBSponsorLeadProgression(modelBuilder);
		buildEntityDBSponsorStory(modelBuilder);
		buildEntityDBSponsorStoryProgression(modelBuilder);
		return modelBuilder.build();
	}

	/**
	 * lastPropertyId repeats the id and uid of the last property, here sponsorInfoId with id 8,
	 * and every buildEntity method here follows the same pattern.
	 */
	private static void buildEntityDBCareer(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCareer");
		entityBuilder.id(6, 6905145673925818557L).lastPropertyId(8, 8891268285624170587L);
		entityBuilder.flags(1);
		// The second argument of property is a type code. Comparing with the EntityInfo classes, 6
		// goes with the long objectId, 9 with String fields and 1 with boolean fields. Flags 1
		// appears only on objectId, the property those classes mark as the id.
		entityBuilder.property("objectId", 6).id(1, 7706040756190203945L).flags(1);
		// Every property with an indexId also carries flags 2048; in this entity id and source are
		// indexed, with index ids 9 and 10.
		entityBuilder.property("id", 9).id(2, 4313336664321068701L).flags(2048).indexId(9, 5248109070319650496L);
		entityBuilder.property("source", 9).id(3, 6932773878577215861L).flags(2048).indexId(10, 5557791567841249478L);
		entityBuilder.property("title", 9).id(4, 8987282519895086091L);
		entityBuilder.property("mediaId", 9).id(5, 7605659965512074047L);
		entityBuilder.property("sectionId", 9).id(6, 4821002405010529143L);
		entityBuilder.property("sponsorId", 9).id(7, 5068476220955475481L);
		entityBuilder.property("sponsorInfoId", 9).id(8, 8891268285624170587L);
		entityBuilder.entityDone();
	}

	private static void buildEntityDBEvent(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBEvent");
		entityBuilder.id(3, 958253334798783672L).lastPropertyId(4, 7594124505039333767L);
		entityBuilder.flags(1);
		entityBuilder.property("objectId", 6).id(1, 4303224991560105135L).flags(1);
		entityBuilder.property("id", 9).id(2, 1122357203727982594L).flags(2048).indexId(3, 592456316328703326L);
		// Type 30 with flags 2 appears on sponsorIds, domainIds and children. Flags 2 also marks
		// the data column that DBSponsorStoryProgression_ maps to a Map through DataMapConverter.
		entityBuilder.property("sponsorIds", 30).id(3, 4377429283261642904L).flags(2);
		entityBuilder.property("rawJson", 9).id(4, 7594124505039333767L);
		entityBuilder.entityDone();
	}

	private static void buildEntityDBMyFutureBox(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBMyFutureBox");
		entityBuilder.id(4, 4061277956947310577L).lastPropertyId(20, 6856286835762913035L);
		entityBuilder.flags(1);
		entityBuilder.property("objectId", 6).id(1, 2207968458430097802L).flags(1);
		entityBuilder.property("id", 9).id(2, 7396584081999489562L).flags(2048).indexId(4, 8946243508988527346L);
		entityBuilder.property("source", 9).id(3, 7494403133837036589L).flags(2048).indexId(5, 2868785472464735421L);
		entityBuilder.property("title", 9).id(4, 5241842687721769021L);
		entityBuilder.property("icon", 9).id(5, 5907413456857590166L);
		entityBuilder.property("type", 9).id(6, 9179563409590759546L);
		entityBuilder.property("description", 9).id(7, 7750841334329870728L);
		entityBuilder.property("backgroundColorCode", 9).id(8, 5925643081625296417L);
		entityBuilder.property("appEventSectionId", 9).id(9, 2216317348473226260L);
		entityBuilder.property("emptyMessage", 9).id(10, 4261894178843637412L);
		entityBuilder.property("deeplink", 9).id(11, 6571579714496618335L);
		entityBuilder.property("libraryBookId", 9).id(12, 6459591900182005041L);
		entityBuilder.property("hidden", 1).id(13, 4831209789388323078L);
		entityBuilder.property("children", 30).id(14, 8443013940889388703L).flags(2);
		entityBuilder.property("doNotShuffleChildren", 1).id(15, 2143196794281057102L);
		entityBuilder.property("initialDisplayCount", 5).id(16, 381291593019756385L);
		entityBuilder.property("needsSubscription", 1).id(17, 6159321007211445635L);
		entityBuilder.property("displayCareerBasket", 1).id(18, 2414692226254234425L);
		entityBuilder.property("isRoot", 1).id(19, 2875568667252601692L);
		entityBuilder.property("isFooter", 1).id(20, 6856286835762913035L);
		entityBuilder.entityDone();
	}

	private static void buildEntityDBSponsorInfo(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBSponsorInfo");
		entityBuilder.id(5, 5955757261878006883L).lastPropertyId(7, 5276152760765938391L);
		entityBuilder.flags(1);
		entityBuilder.property("objectId", 6).id(1, 8996262991960580322L).flags(1);
		entityBuilder.property("id", 9).id(2, 1845430633249984181L).flags(2048).indexId(6, 2489753050413507386L);
		entityBuilder.property("source", 9).id(3, 9220048183556813167L).flags(2048).indexId(7, 7367846296668223227L);
		entityBuilder.property("title", 9).id(4, 2634000377442300425L).flags(2048).indexId(8, 7060740179616712051L);
		entityBuilder.property("domainIds", 30).id(5, 9034854278167166590L).flags(2);
		entityBuilder.property("sponsorIds", 30).id(6, 7838770227874358805L).flags(2);
		entityBuilder.property("rawJson", 9).id(7, 5276152760765938391L);
		entityBuilder.entityDone();
	}

	private static void buildEntityDBSponsorLeadProgression(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBSponsorLeadProgression");
		entityBuilder.id(1, 1684881921931143612L).lastPropertyId(7, 809508056694450652L);
		entityBuilder.flags(1);
		entityBuilder.property("objectId", 6).id(1, 8174635345150224339L).flags(1);
		entityBuilder.property("member", 9).id(2, 3355181486683406189L);
		entityBuilder.property("contentId", 9).id(3, 5289412080170278658L).flags(2048).indexId(1, 1569417497610138896L);
		entityBuilder.property("type", 9).id(4, 1652000444100447588L).flags(2048).indexId(2, 2180073541067073388L);
		entityBuilder.property("data", 9).id(5, 4301527273963298518L).flags(2);
		entityBuilder.property("userUpdateAt", 9).id(6, 3337561583140171660L);
		entityBuilder.property("isSynced", 1).id(7, 809508056694450652L);
		entityBuilder.entityDone();
	}

	private static void buildEntityDBSponsorStory(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBSponsorStory");
		entityBuilder.id(7, 582790856616654427L).lastPropertyId(3, 7226069037662945836L);
		entityBuilder.flags(1);
		entityBuilder.property("objectId", 6).id(1, 19596596472843455L).flags(1);
		entityBuilder.property("id", 9).id(2, 5319212932657857456L).flags(2048).indexId(11, 3068125036006658428L);
		entityBuilder.property("rawJson", 9).id(3, 7226069037662945836L);
		entityBuilder.entityDone();
	}

	private static void buildEntityDBSponsorStoryProgression(ModelBuilder modelBuilder) {
		ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBSponsorStoryProgression");
		// Entity id 8 and property ids 1 to 8 are the values DBSponsorStoryProgression_ uses as
		// __ENTITY_ID and as the third Property argument. For example, data has id 6 here even
		// though its array index there is 5.
		entityBuilder.id(8, 1288464180266189445L).lastPropertyId(8, 8275852115749328685L);
		entityBuilder.flags(1);
		entityBuilder.property("objectId", 6).id(1, 64715111477774234L).flags(1);
		entityBuilder.property("member", 9).id(2, 509673959255374317L);
		// contentId (index 12) and type (index 13) are indexed, and index 13 with this uid is the
		// lastIndexId set in getModel.
		entityBuilder.property("contentId", 9).id(3, 3637246158696994493L).flags(2048).indexId(12, 2919363568832594400L);
		entityBuilder.property("active", 1).id(4, 6668050393806446972L);
		entityBuilder.property("type", 9).id(5, 2065114212196357655L).flags(2048).indexId(13, 6100806973603322197L);
		entityBuilder.property("data", 9).id(6, 5944160035317763927L).flags(2);
		entityBuilder.property("userUpdateAt", 9).id(7, 7422465564958833325L);
		entityBuilder.property("isSynced", 1).id(8, 8275852115749328685L);
		entityBuilder.entityDone();
	}
}
