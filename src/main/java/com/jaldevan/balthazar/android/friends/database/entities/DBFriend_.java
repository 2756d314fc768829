/*
 * Describes the DBFriend entity to ObjectBox: entity id 1, twenty-one properties with their Java
 * types, ordinals and property ids, objectId as the key, the getter that reads that key, and the
 * factory for DBFriendCursor. The static block builds the Property objects after __INSTANCE exists
 * and gathers them into __ALL_PROPERTIES in ordinal order. DBFriendCursor copies each property's
 * id from here when it loads, so its put writes to the ids defined in this class.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBFriend_ implements EntityInfo<DBFriend> {
    public static final String __DB_NAME = "DBFriend";
    /**
     * getEntityId returns this value as a literal, so the two must stay equal.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "DBFriend";
    public static final Class<DBFriend> __ENTITY_CLASS = DBFriend.class;
    public static final CursorFactory<DBFriend> __CURSOR_FACTORY = new DBFriendCursor.Factory();
    static final DBFriendIdGetter __ID_GETTER = new DBFriendIdGetter();
    /**
     * Field initializers run before the static block, so this instance exists when each Property
     * is built with it as owner.
     */
    public static final DBFriend_ __INSTANCE = new DBFriend_();
    public static final Property<DBFriend> objectId;
    public static final Property<DBFriend> id;
    public static final Property<DBFriend> name;
    public static final Property<DBFriend> displayName;
    public static final Property<DBFriend> avatarMediaId;
    public static final Property<DBFriend> subscribed;
    public static final Property<DBFriend> state;
    public static final Property<DBFriend> mutualFriends;
    public static final Property<DBFriend> friendsCount;
    public static final Property<DBFriend> levelOfEducationName;
    public static final Property<DBFriend> schoolName;
    public static final Property<DBFriend> userContentId;
    public static final Property<DBFriend> xp;
    public static final Property<DBFriend> streak;
    public static final Property<DBFriend> level;
    public static final Property<DBFriend> championshipDivisionName;
    public static final Property<DBFriend> championshipDivisionIcon;
    public static final Property<DBFriend> rankingLabel;
    public static final Property<DBFriend> wonTrophiesCount;
    public static final Property<DBFriend> totalTrophiesCount;
    public static final Property<DBFriend> schoolRanking;
    public static final Property<DBFriend>[] __ALL_PROPERTIES;
    public static final Property<DBFriend> __ID_PROPERTY;

    public DBFriend_() {
    }

    public String getEntityName() {
        return "DBFriend";
    }

    public Class<DBFriend> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "DBFriend";
    }

    public Property<DBFriend>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DBFriend> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<DBFriend> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBFriend> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public int getEntityId() {
        return 1;
    }

    static {
        // The arguments are owner, ordinal, property id, Java type and name; the trailing true and
        // db name mark objectId as the id property.
        objectId = new Property(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");
        id = new Property(__INSTANCE, 1, 2, String.class, "id");
        name = new Property(__INSTANCE, 2, 3, String.class, "name");
        displayName = new Property(__INSTANCE, 3, 4, String.class, "displayName");
        avatarMediaId = new Property(__INSTANCE, 4, 5, String.class, "avatarMediaId");
        // This is a boolean property, and the cursor writes it as 1 or 0 in a long slot.
        subscribed = new Property(__INSTANCE, 5, 6, Boolean.TYPE, "subscribed");
        state = new Property(__INSTANCE, 6, 7, String.class, "state");
        // It is declared with the raw List type, and the cursor writes it through its string-list
        // collector rather than a scalar slot.
        mutualFriends = new Property(__INSTANCE, 7, 8, List.class, "mutualFriends");
        friendsCount = new Property(__INSTANCE, 8, 9, Integer.TYPE, "friendsCount");
        levelOfEducationName = new Property(__INSTANCE, 9, 10, String.class, "levelOfEducationName");
        schoolName = new Property(__INSTANCE, 10, 11, String.class, "schoolName");
        // Its ordinal is 11 but its property id is 21, the highest here: ordinals track the
        // position in __ALL_PROPERTIES while ids 12 to 20 belong to xp through schoolRanking, so
        // never assume the two numbers match.
        userContentId = new Property(__INSTANCE, 11, 21, String.class, "userContentId");
        // Long.TYPE means xp uses the cursor's 64-bit long slots, while the other counters below
        // are int properties.
        xp = new Property(__INSTANCE, 12, 12, Long.TYPE, "xp");
        streak = new Property(__INSTANCE, 13, 13, Integer.TYPE, "streak");
        level = new Property(__INSTANCE, 14, 14, Integer.TYPE, "level");
        championshipDivisionName = new Property(__INSTANCE, 15, 15, String.class, "championshipDivisionName");
        championshipDivisionIcon = new Property(__INSTANCE, 16, 16, String.class, "championshipDivisionIcon");
        rankingLabel = new Property(__INSTANCE, 17, 17, String.class, "rankingLabel");
        wonTrophiesCount = new Property(__INSTANCE, 18, 18, Integer.TYPE, "wonTrophiesCount");
        totalTrophiesCount = new Property(__INSTANCE, 19, 19, Integer.TYPE, "totalTrophiesCount");
        schoolRanking = new Property(__INSTANCE, 20, 20, Integer.TYPE, "schoolRanking");
        // The array order equals ordinal order 0 to 20, and getAllProperties returns this array
        // itself, not a copy.
        __ALL_PROPERTIES = new Property[]{objectId, id, name, displayName, avatarMediaId, subscribed, state, mutualFriends, friendsCount, levelOfEducationName, schoolName, userContentId, xp, streak, level, championshipDivisionName, championshipDivisionIcon, rankingLabel, wonTrophiesCount, totalTrophiesCount, schoolRanking};
        __ID_PROPERTY = objectId;
    }

    static final class DBFriendIdGetter implements IdGetter<DBFriend> {
        DBFriendIdGetter() {
        }

        /**
         * The key is read from the long objectId, not from the string id.
         */
        public long getId(DBFriend object) {
            return object.getObjectId();
        }
    }
}
