/*
 * Describes the DBMyFutureBox entity to the ObjectBox library: its stored name, entity id, twenty
 * properties, id property, id getter and cursor factory. ObjectBox reaches all of this through the
 * EntityInfo methods on the single __INSTANCE, and each of those methods just returns one static
 * field. Query code can use the public static Property fields directly as column references. The
 * static fields depend on one another, so their textual order is also their initialization order.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBMyFutureBox_ implements EntityInfo<DBMyFutureBox> {

  public static final String __DB_NAME = "DBMyFutureBox";

  public static final Class<DBMyFutureBox> __ENTITY_CLASS = DBMyFutureBox.class;
  public static final String __ENTITY_NAME = "DBMyFutureBox";
  /**
   * Entity id within the store's model; it differs from the 5 used by DBSponsorInfo_ and the 1
   * used by DBSponsorLeadProgression_.
   */
  public static final int __ENTITY_ID = 4;

  /**
   * ObjectBox gets this through getCursorFactory when it opens a cursor for this entity inside a
   * transaction.
   */
  public static final CursorFactory<DBMyFutureBox> __CURSOR_FACTORY = new DBMyFutureBoxCursor.Factory();
  @Internal
  static final DBMyFutureBoxIdGetter __ID_GETTER = new DBMyFutureBoxIdGetter();

  /**
   * Must be created before the Property fields below because each Property constructor receives
   * it; static initializers run top to bottom, so placing this line lower would pass null to every
   * Property.
   */
  public final static DBMyFutureBox_ __INSTANCE = new DBMyFutureBox_();

  /**
   * Arguments are owner, ordinal (the position in __ALL_PROPERTIES), property id, Java type and
   * name. For example, title has ordinal 3 and id 4. Only objectId passes true, which marks it as
   * the id property, and it also passes its database name.
   */
  public final static Property<DBMyFutureBox> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
  public final static Property<DBMyFutureBox> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
  public final static Property<DBMyFutureBox> source = new Property<>(__INSTANCE, 2, 3, String.class, "source");
  public final static Property<DBMyFutureBox> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");
  public final static Property<DBMyFutureBox> icon = new Property<>(__INSTANCE, 4, 5, String.class, "icon");
  public final static Property<DBMyFutureBox> type = new Property<>(__INSTANCE, 5, 6, String.class, "type");
  public final static Property<DBMyFutureBox> description = new Property<>(__INSTANCE, 6, 7, String.class, "description");
  public final static Property<DBMyFutureBox> backgroundColorCode = new Property<>(__INSTANCE, 7, 8, String.class, "backgroundColorCode");
  public final static Property<DBMyFutureBox> appEventSectionId = new Property<>(__INSTANCE, 8, 9, String.class, "appEventSectionId");
  public final static Property<DBMyFutureBox> emptyMessage = new Property<>(__INSTANCE, 9, 10, String.class, "emptyMessage");
  public final static Property<DBMyFutureBox> deeplink = new Property<>(__INSTANCE, 10, 11, String.class, "deeplink");
  public final static Property<DBMyFutureBox> libraryBookId = new Property<>(__INSTANCE, 11, 12, String.class, "libraryBookId");
  public final static Property<DBMyFutureBox> hidden = new Property<>(__INSTANCE, 12, 13, boolean.class, "hidden");
  /**
   * Declared with List.class, so this column holds a list and not a single string.
   */
  public final static Property<DBMyFutureBox> children = new Property<>(__INSTANCE, 13, 14, List.class, "children");
  public final static Property<DBMyFutureBox> doNotShuffleChildren = new Property<>(__INSTANCE, 14, 15, boolean.class, "doNotShuffleChildren");
  public final static Property<DBMyFutureBox> initialDisplayCount = new Property<>(__INSTANCE, 15, 16, int.class, "initialDisplayCount");
  public final static Property<DBMyFutureBox> needsSubscription = new Property<>(__INSTANCE, 16, 17, boolean.class, "needsSubscription");
  public final static Property<DBMyFutureBox> displayCareerBasket = new Property<>(__INSTANCE, 17, 18, boolean.class, "displayCareerBasket");
  public final static Property<DBMyFutureBox> isRoot = new Property<>(__INSTANCE, 18, 19, boolean.class, "isRoot");
  public final static Property<DBMyFutureBox> isFooter = new Property<>(__INSTANCE, 19, 20, boolean.class, "isFooter");

  /**
   * Ordered by ordinal, so index i holds the property whose second constructor argument is i; it
   * has to come after the Property fields or it would capture nulls.
   */
  @SuppressWarnings("unchecked")
  public final static Property<DBMyFutureBox>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      id,
      source,
      title,
      icon,
      type,
      description,
      backgroundColorCode,
      appEventSectionId,
      emptyMessage,
      deeplink,
      libraryBookId,
      hidden,
      children,
      doNotShuffleChildren,
      initialDisplayCount,
      needsSubscription,
      displayCareerBasket,
      isRoot,
      isFooter
  };

  /**
   * Points at objectId, the one property built with the id flag set.
   */
  public final static Property<DBMyFutureBox> __ID_PROPERTY = objectId;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Class<DBMyFutureBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<DBMyFutureBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBMyFutureBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBMyFutureBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBMyFutureBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Reads the long id straight from getObjectId; getIdGetter hands this instance to ObjectBox.
   */
  @Internal
  static final class DBMyFutureBoxIdGetter implements IdGetter<DBMyFutureBox> {

    @Override
    public long getId(DBMyFutureBox object) {
      return object.getObjectId();
    }
  }

}
