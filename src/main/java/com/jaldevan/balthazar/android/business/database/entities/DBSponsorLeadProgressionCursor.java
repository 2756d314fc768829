/*
 * Writes a DBSponsorLeadProgression in two native calls that make up one put. The first call sends
 * member, contentId, type and the data map, after DataMapConverter has turned the map into a
 * String. The second call sends userUpdateAt and isSynced together with the object's id, completes
 * the put and returns the id, which is copied back onto the entity.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class DBSponsorLeadProgressionCursor extends Cursor<DBSponsorLeadProgression> {

  private static final DBSponsorLeadProgression_.DBSponsorLeadProgressionIdGetter ID_GETTER = DBSponsorLeadProgression_.__ID_GETTER;

  private static final int __ID_member = DBSponsorLeadProgression_.member.id;
  private static final int __ID_contentId = DBSponsorLeadProgression_.contentId.id;
  private static final int __ID_type = DBSponsorLeadProgression_.type.id;
  private static final int __ID_data = DBSponsorLeadProgression_.data.id;
  private static final int __ID_userUpdateAt = DBSponsorLeadProgression_.userUpdateAt.id;
  private static final int __ID_isSynced = DBSponsorLeadProgression_.isSynced.id;

  /**
   * One converter per cursor; it is used only in put, to turn the data map into its stored string
   * value.
   */
  private final DataMapConverter dataConverter = new DataMapConverter();

  public DBSponsorLeadProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBSponsorLeadProgression_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBSponsorLeadProgression entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBSponsorLeadProgression entity) {
    String member = entity.member;
    int __id_member = member != null ? __ID_member : 0;

    String contentId = entity.contentId;
    int __id_contentId = contentId != null ? __ID_contentId : 0;

    String type = entity.type;
    int __id_type = type != null ? __ID_type : 0;

    Map<String, Object> data = entity.data;
    int __id_data = data != null ? __ID_data : 0;

    // Conversion is skipped when the map is null, so the converter never receives null, and the
    // column is left out through id 0.
    String dataDb = data != null ? dataConverter.convertToDatabaseValue(data) : null;

    // The key is 0 here because only the completing call carries the object's id; PUT_FLAG_FIRST
    // has to sit on this earlier call.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id_member, member, __id_contentId, contentId, __id_type, type, __id_data, dataDb);

    String userUpdateAt = entity.userUpdateAt;
    int __id_userUpdateAt = userUpdateAt != null ? __ID_userUpdateAt : 0;

    // Unused slots pass property id 0 so they are skipped; the boolean isSynced is sent as a
    // number, 1 for true and 0 for false.
    long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
        __id_userUpdateAt, userUpdateAt, 0, null, 0, null, 0, null,
        __ID_isSynced, entity.isSynced ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBSponsorLeadProgression> {
    @Override
    public Cursor<DBSponsorLeadProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBSponsorLeadProgressionCursor(tx, cursor, boxStore);
    }
  }
}
