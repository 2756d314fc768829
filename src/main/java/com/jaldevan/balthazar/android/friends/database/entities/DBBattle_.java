/*
 * Describes the DBBattle entity to ObjectBox: entity id 3, its three properties, the long objectId
 * key and how to read it, and the factory that creates DBBattleCursor instances. DBBattleCursor
 * reads its property ids from the static fields here.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBBattle_ implements EntityInfo<DBBattle> {
    public static final String __DB_NAME = "DBBattle";
    /**
     * getEntityId repeats this value as a literal, so keep both equal.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "DBBattle";
    public static final Class<DBBattle> __ENTITY_CLASS = DBBattle.class;
    public static final CursorFactory<DBBattle> __CURSOR_FACTORY = new DBBattleCursor.Factory();
    static final DBBattleIdGetter __ID_GETTER = new DBBattleIdGetter();
    /**
     * Field initializers run in textual order, so this is assigned before the static block runs
     * and every Property gets a non-null owner.
     */
    public static final DBBattle_ __INSTANCE = new DBBattle_();
    public static final Property<DBBattle> objectId;
    public static final Property<DBBattle> id;
    public static final Property<DBBattle> rawJson;
    public static final Property<DBBattle>[] __ALL_PROPERTIES;
    public static final Property<DBBattle> __ID_PROPERTY;

    public DBBattle_() {
    }

    public String getEntityName() {
        return "DBBattle";
    }

    public Class<DBBattle> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "DBBattle";
    }

    public Property<DBBattle>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DBBattle> getIdProperty() {
        return __ID_PROPERTY;
    }

    public IdGetter<DBBattle> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBBattle> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public int getEntityId() {
        return 3;
    }

    static {
        // The true flag and the "objectId" db name mark this long as the key, and ordinals 0 to 2
        // equal the positions in __ALL_PROPERTIES.
        objectId = new Property(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");
        id = new Property(__INSTANCE, 1, 2, String.class, "id");
        rawJson = new Property(__INSTANCE, 2, 3, String.class, "rawJson");
        __ALL_PROPERTIES = new Property[]{objectId, id, rawJson};
        __ID_PROPERTY = objectId;
    }

    static final class DBBattleIdGetter implements IdGetter<DBBattle> {
        DBBattleIdGetter() {
        }

        /**
         * The store keys battles by objectId, and the string id is just a stored field.
         */
        public long getId(DBBattle object) {
            return object.getObjectId();
        }
    }
}
