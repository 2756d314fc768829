/*
 * Writes friend entities to the ObjectBox store. put splits the twenty non-key fields across five
 * native collect calls grouped by value type: the mutualFriends string list, two batches of four
 * strings, three strings with six numbers, and a final call with two longs that carries the object
 * id and returns the id assigned. Every field's property id comes from DBFriend_, and the nested
 * Factory hands the store a cursor for a given transaction.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBFriendCursor extends Cursor<DBFriend> {
    private static final DBFriend_.DBFriendIdGetter ID_GETTER = DBFriend_.__ID_GETTER;
    private static final int __ID_id = DBFriend_.id.id;
    private static final int __ID_name = DBFriend_.name.id;
    private static final int __ID_displayName = DBFriend_.displayName.id;
    private static final int __ID_avatarMediaId = DBFriend_.avatarMediaId.id;
    private static final int __ID_subscribed = DBFriend_.subscribed.id;
    private static final int __ID_state = DBFriend_.state.id;
    private static final int __ID_mutualFriends = DBFriend_.mutualFriends.id;
    private static final int __ID_friendsCount = DBFriend_.friendsCount.id;
    private static final int __ID_levelOfEducationName = DBFriend_.levelOfEducationName.id;
    private static final int __ID_schoolName = DBFriend_.schoolName.id;
    /**
     * userContentId has property id 21 though its ordinal is 11, so these values need not follow
     * declaration order.
     */
    private static final int __ID_userContentId = DBFriend_.userContentId.id;
    private static final int __ID_xp = DBFriend_.xp.id;
    private static final int __ID_streak = DBFriend_.streak.id;
    private static final int __ID_level = DBFriend_.level.id;
    private static final int __ID_championshipDivisionName = DBFriend_.championshipDivisionName.id;
    private static final int __ID_championshipDivisionIcon = DBFriend_.championshipDivisionIcon.id;
    private static final int __ID_rankingLabel = DBFriend_.rankingLabel.id;
    private static final int __ID_wonTrophiesCount = DBFriend_.wonTrophiesCount.id;
    private static final int __ID_totalTrophiesCount = DBFriend_.totalTrophiesCount.id;
    private static final int __ID_schoolRanking = DBFriend_.schoolRanking.id;

    public DBFriendCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFriend_.__INSTANCE, boxStore);
    }

    public long getId(DBFriend entity) {
        return ID_GETTER.getId(entity);
    }

    public long put(DBFriend entity) {
        List<String> __mutualFriends = entity.getMutualFriends();
        int __id = __mutualFriends != null ? __ID_mutualFriends : 0;
        // Flag 1 marks this as the first part, and the key is 0 because only the last call carries
        // it. A null list, like any null string below, gets property id 0 and is skipped.
        collectStringList(this.cursor, 0L, 1, __id, __mutualFriends);
        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String displayName = entity.getDisplayName();
        int __id3 = displayName != null ? __ID_displayName : 0;
        String avatarMediaId = entity.getAvatarMediaId();
        int __id4 = avatarMediaId != null ? __ID_avatarMediaId : 0;
        // Flag 0 adds to the open put without finishing it.
        collect400000(this.cursor, 0L, 0, __id1, id, __id2, name, __id3, displayName, __id4, avatarMediaId);
        String state = entity.getState();
        int __id5 = state != null ? __ID_state : 0;
        String levelOfEducationName = entity.getLevelOfEducationName();
        int __id6 = levelOfEducationName != null ? __ID_levelOfEducationName : 0;
        String schoolName = entity.getSchoolName();
        int __id7 = schoolName != null ? __ID_schoolName : 0;
        String userContentId = entity.getUserContentId();
        int __id8 = userContentId != null ? __ID_userContentId : 0;
        // This second batch of four strings stays inside the same open put.
        collect400000(this.cursor, 0L, 0, __id5, state, __id6, levelOfEducationName, __id7, schoolName, __id8, userContentId);
        String championshipDivisionName = entity.getChampionshipDivisionName();
        int __id9 = championshipDivisionName != null ? __ID_championshipDivisionName : 0;
        String championshipDivisionIcon = entity.getChampionshipDivisionIcon();
        int __id10 = championshipDivisionIcon != null ? __ID_championshipDivisionIcon : 0;
        String rankingLabel = entity.getRankingLabel();
        int __id11 = rankingLabel != null ? __ID_rankingLabel : 0;
        // The long slots hold xp, friendsCount and streak, and the int slots hold level and the
        // two trophy counts; int values widen to long where a long slot takes them.
        collect313311(this.cursor, 0L, 0, __id9, championshipDivisionName, __id10, championshipDivisionIcon, __id11, rankingLabel, 0, null, __ID_xp, entity.getXp(), __ID_friendsCount, entity.getFriendsCount(), __ID_streak, entity.getStreak(), __ID_level, entity.getLevel(), __ID_wonTrophiesCount, entity.getWonTrophiesCount(), __ID_totalTrophiesCount, entity.getTotalTrophiesCount(), 0, 0.0F, 0, 0.0D);
        // Flag 2 completes the put under the entity's object id. schoolRanking and subscribed (as
        // 1 or 0) go into long slots, and the returned id is written back to the entity.
        long id2 = collect004000(this.cursor, entity.getObjectId(), 2, __ID_schoolRanking, entity.getSchoolRanking(), __ID_subscribed, entity.getSubscribed() ? 1L : 0L, 0, 0L, 0, 0L);
        entity.setObjectId(id2);
        return id2;
    }

    static final class Factory implements CursorFactory<DBFriend> {
        Factory() {
        }

        /**
         * Each call builds a new cursor tied to the given transaction and native cursor handle.
         */
        public Cursor<DBFriend> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBFriendCursor(tx, cursor, boxStore);
        }
    }
}
