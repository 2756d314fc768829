/*
 * Describes the DBSponsorInfo entity to ObjectBox: its name, entity id 5, seven properties and how
 * to read an object's id. The EntityInfo methods each return one static field. DBSponsorInfoCursor
 * reads its property ids and id getter from this class, so changing a property id here changes
 * which column that cursor writes.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBSponsorInfo_ implements EntityInfo<DBSponsorInfo> {

  public static final String __DB_NAME = "DBSponsorInfo";

  public static final Class<DBSponsorInfo> __ENTITY_CLASS = DBSponsorInfo.class;
  public static final String __ENTITY_NAME = "DBSponsorInfo";
  public static final int __ENTITY_ID = 5;

  public static final CursorFactory<DBSponsorInfo> __CURSOR_FACTORY = new DBSponsorInfoCursor.Factory();
  @Internal
  static final DBSponsorInfoIdGetter __ID_GETTER = new DBSponsorInfoIdGetter();

  /**
   * Built ahead of the Property fields, which receive it in their constructors; static fields
   * initialize in textual order.
   */
  public final static DBSponsorInfo_ __INSTANCE = new DBSponsorInfo_();

  public final static Property<DBSponsorInfo> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
  public final static Property<DBSponsorInfo> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
  public final static Property<DBSponsorInfo> source = new Property<>(__INSTANCE, 2, 3, String.class, "source");
  public final static Property<DBSponsorInfo> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
  /**
   * domainIds and sponsorIds are typed as List; DBSponsorInfoCursor writes them with
   * collectStringList under ids 5 and 6.
   */
  public final static Property<DBSponsorInfo> domainIds = new Property<>(__INSTANCE, 4, 5, List.class, "domainIds");
  public final static Property<DBSponsorInfo> sponsorIds = new Property<>(__INSTANCE, 5, 6, List.class, "sponsorIds");
  public final static Property<DBSponsorInfo> rawJson = new Property<>(__INSTANCE, 6, 7, String.class, "rawJson");

  /**
   * Index equals ordinal, running from objectId at 0 to rawJson at 6.
   */
  @SuppressWarnings("unchecked")
  public final static Property<DBSponsorInfo>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      id,
      source,
      title,
      domainIds,
      sponsorIds,
      rawJson
  };

  public final static Property<DBSponsorInfo> __ID_PROPERTY = objectId;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<DBSponsorInfo> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<DBSponsorInfo>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBSponsorInfo> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBSponsorInfo> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBSponsorInfo> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * DBSponsorInfoCursor.getId delegates here, so the id it reports is whatever getObjectId
   * returns.
   */
  @Internal
  static final class DBSponsorInfoIdGetter implements IdGetter<DBSponsorInfo> {

    @Override
    public long getId(DBSponsorInfo object) {
      return object.getObjectId();
    }
  }

}
