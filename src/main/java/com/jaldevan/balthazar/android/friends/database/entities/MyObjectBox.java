/*
 * Sets up the ObjectBox store for the friends module. builder() encodes a schema model of three
 * entities into bytes and registers the matching entity-info instances on a BoxStoreBuilder, which
 * the caller then configures and builds. getModel() records the highest entity, index and relation
 * ids in use, then adds each entity with its property ids and uids. Every entity and property id
 * given here must match the ids held by the corresponding _ classes; for example,
 * DBFriendsConfiguration_ uses entity id 2 and property ids 1 to 3.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each entity added to the model in getModel() gets its info instance registered here.
        builder.entity(DBBattle_.__INSTANCE);
        builder.entity(DBFriend_.__INSTANCE);
        builder.entity(DBFriendsConfiguration_.__INSTANCE);
        return builder;
    }
    
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last ids equal the highest ids assigned. Entity 3 is DBBattle, and index 2 is the
        // one on DBBattle's id property, while DBFriend's index is 1. No relations exist, so the
        // relation id is 0.
        modelBuilder.lastEntityId(3, 8779703316740759355L);
        modelBuilder.lastIndexId(2, 8704910581571420930L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDBBattle(modelBuilder);
        buildEntityDBFriend(modelBuilder);
        buildEntityDBFriendsConfiguration(modelBuilder);
        return modelBuilder.build();
    }
    
    private static void buildEntityDBBattle(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBBattle");
        entityBuilder.id(3, 8779703316740759355L).lastPropertyId(3, 3164192227092957136L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 9063776363084319474L).flags(1);
        entityBuilder.property("id", 9).id(2, 3024786293960857205L).flags(2048).indexId(2, 8704910581571420930L);
        entityBuilder.property("rawJson", 9).id(3, 3164192227092957136L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityDBFriend(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFriend");
        // Properties need not be listed in id order. userContentId has the highest id, 21, yet is
        // added between ids 11 and 12, and lastPropertyId repeats its id and uid.
        entityBuilder.id(1, 7980099808961092818L).lastPropertyId(21, 8984587841297102769L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 3583108985899847355L).flags(1);
        // The id string property has its own index, with index id 1. It is separate from objectId,
        // which is the id property.
        entityBuilder.property("id", 9).id(2, 7845333376542565329L).flags(2048).indexId(1, 3787818194972401306L);
        entityBuilder.property("name", 9).id(3, 3181268399063789660L);
        entityBuilder.property("displayName", 9).id(4, 2568543336400722679L);
        entityBuilder.property("avatarMediaId", 9).id(5, 2291208937775062321L);
        entityBuilder.property("subscribed", 1).id(6, 6889803829694885504L);
        entityBuilder.property("state", 9).id(7, 4139490159590706781L);
        entityBuilder.property("mutualFriends", 30).id(8, 2179127894059281138L).flags(2);
        entityBuilder.property("friendsCount", 5).id(9, 8057328244981820533L);
        entityBuilder.property("levelOfEducationName", 9).id(10, 5031969896894578749L);
        entityBuilder.property("schoolName", 9).id(11, 9165089820454236710L);
        entityBuilder.property("userContentId", 9).id(21, 8984587841297102769L);
        entityBuilder.property("xp", 6).id(12, 3942318783816222159L);
        entityBuilder.property("streak", 5).id(13, 8635865380908280068L);
        entityBuilder.property("level", 5).id(14, 6596521121646128874L);
        entityBuilder.property("championshipDivisionName", 9).id(15, 1257128294823225340L);
        entityBuilder.property("championshipDivisionIcon", 9).id(16, 2725782475287059086L);
        entityBuilder.property("rankingLabel", 9).id(17, 5226306463578938375L);
        entityBuilder.property("wonTrophiesCount", 5).id(18, 6681101016879518062L);
        entityBuilder.property("totalTrophiesCount", 5).id(19, 1247929248515715543L);
        entityBuilder.property("schoolRanking", 5).id(20, 8749552398729622437L);
        entityBuilder.entityDone();
    }
    
    private static void buildEntityDBFriendsConfiguration(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFriendsConfiguration");
        // Entity id 2 and property ids 1 to 3 are the values DBFriendsConfiguration_ uses in
        // __ENTITY_ID and its Property constants.
        entityBuilder.id(2, 1217054531786966725L).lastPropertyId(3, 6460156438406511107L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6867670021094660595L).flags(1);
        entityBuilder.property("invitationUrl", 9).id(2, 3015122615430255784L);
        entityBuilder.property("invitationShareMessage", 9).id(3, 6460156438406511107L);
        entityBuilder.entityDone();
    }
}
