/*
 * Describes the DBSponsorLeadProgression entity to ObjectBox: entity id 1, seven properties with
 * objectId as the id, a cursor factory and an id getter. Each EntityInfo method returns one static
 * field. DBSponsorLeadProgressionCursor takes its property ids and its id getter from this class.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBSponsorLeadProgression_ implements EntityInfo<DBSponsorLeadProgression> {

  public static final String __DB_NAME = "DBSponsorLeadProgression";

  public static final Class<DBSponsorLeadProgression> __ENTITY_CLASS = DBSponsorLeadProgression.class;
  public static final String __ENTITY_NAME = "DBSponsorLeadProgression";
  public static final int __ENTITY_ID = 1;

  /**
   * getCursorFactory hands this to ObjectBox, which calls createCursor with a transaction and a
   * native cursor handle to get a DBSponsorLeadProgressionCursor.
   */
  public static final CursorFactory<DBSponsorLeadProgression> __CURSOR_FACTORY = new DBSponsorLeadProgressionCursor.Factory();
  @Internal
  static final DBSponsorLeadProgressionIdGetter __ID_GETTER = new DBSponsorLeadProgressionIdGetter();

  /**
   * Must come before the Property fields, which pass it to their constructors; placed any later,
   * it would leave them holding null.
   */
  public final static DBSponsorLeadProgression_ __INSTANCE = new DBSponsorLeadProgression_();

  public final static Property<DBSponsorLeadProgression> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
  public final static Property<DBSponsorLeadProgression> member = new Property<>(__INSTANCE, 1, 2, String.class, "member");
  public final static Property<DBSponsorLeadProgression> contentId = new Property<>(__INSTANCE, 2, 3, String.class, "contentId");
  public final static Property<DBSponsorLeadProgression> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");
  /**
   * data is stored as a String column but exposed as a Map. The extra arguments name
   * DataMapConverter and Map.class, matching the conversion that DBSponsorLeadProgressionCursor
   * performs in put.
   */
  public final static Property<DBSponsorLeadProgression> data = new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);
  public final static Property<DBSponsorLeadProgression> userUpdateAt = new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");
  public final static Property<DBSponsorLeadProgression> isSynced = new Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");

  /**
   * Index equals ordinal, from objectId at 0 through isSynced at 6, so the fields above must
   * already be initialized.
   */
  @SuppressWarnings("unchecked")
  public final static Property<DBSponsorLeadProgression>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      member,
      contentId,
      type,
      data,
      userUpdateAt,
      isSynced
  };

  public final static Property<DBSponsorLeadProgression> __ID_PROPERTY = objectId;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<DBSponsorLeadProgression> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<DBSponsorLeadProgression>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBSponsorLeadProgression> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBSponsorLeadProgression> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBSponsorLeadProgression> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Returns getObjectId, the same value the cursor passes as the put key.
   */
  @Internal
  static final class DBSponsorLeadProgressionIdGetter implements IdGetter<DBSponsorLeadProgression> {

    @Override
    public long getId(DBSponsorLeadProgression object) {
      return object.getObjectId();
    }
  }

}
