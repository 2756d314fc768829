/*
 * Describes the DBFriendsConfiguration entity to ObjectBox. It holds the entity's name, numeric id
 * and Java class, its three properties with objectId as the id property, a way to read an object's
 * id, and the factory that creates cursors. Each EntityInfo getter returns one of the static
 * constants, so every caller shares the same instances. MyObjectBox registers __INSTANCE with the
 * store builder, and the entity and property ids here must agree with the model built there.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBFriendsConfiguration_ implements EntityInfo<DBFriendsConfiguration> {

    public static final String __ENTITY_NAME = "DBFriendsConfiguration";
    public static final String __DB_NAME = "DBFriendsConfiguration";
    /**
     * Must equal the id given to DBFriendsConfiguration in MyObjectBox's model, which is 2.
     */
    public static final int __ENTITY_ID = 2;
    public static final Class<DBFriendsConfiguration> __ENTITY_CLASS = DBFriendsConfiguration.class;
    public static final CursorFactory<DBFriendsConfiguration> __CURSOR_FACTORY = new DBFriendsConfigurationCursor.Factory();
    static final DBFriendsConfigurationIdGetter __ID_GETTER = new DBFriendsConfigurationIdGetter();
    /**
     * Must be declared before the Property constants, which take it as their owner, because static
     * fields initialize in the order written.
     */
    public static final DBFriendsConfiguration_ __INSTANCE = new DBFriendsConfiguration_();
    /**
     * The second argument is the property's index in __ALL_PROPERTIES. The third is its model id:
     * 1 to 3, matching MyObjectBox. The true flag marks objectId as the id property.
     */
    public static final Property<DBFriendsConfiguration> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<DBFriendsConfiguration> invitationUrl = new Property<>(__INSTANCE, 1, 2, String.class, "invitationUrl");
    public static final Property<DBFriendsConfiguration> invitationShareMessage = new Property<>(__INSTANCE, 2, 3, String.class, "invitationShareMessage");
    
    @SuppressWarnings("unchecked")
    public static final Property<DBFriendsConfiguration>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        invitationUrl,
        invitationShareMessage
    };
    
    public static final Property<DBFriendsConfiguration> __ID_PROPERTY = objectId;
    
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
    
    @Override
    public Class<DBFriendsConfiguration> getEntityClass() {
        return __ENTITY_CLASS;
    }
    
    @Override
    public String getDbName() {
        return __DB_NAME;
    }
    
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    
    @Override
    public Property<DBFriendsConfiguration>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    
    @Override
    public Property<DBFriendsConfiguration> getIdProperty() {
        return __ID_PROPERTY;
    }
    
    @Override
    public IdGetter<DBFriendsConfiguration> getIdGetter() {
        return __ID_GETTER;
    }
    
    @Override
    public CursorFactory<DBFriendsConfiguration> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    
    /**
     * Reads the id straight from the entity, so passing a null object throws.
     */
    static final class DBFriendsConfigurationIdGetter implements IdGetter<DBFriendsConfiguration> {
        @Override
        public long getId(DBFriendsConfiguration object) {
            return object.getObjectId();
        }
    }
    

}
