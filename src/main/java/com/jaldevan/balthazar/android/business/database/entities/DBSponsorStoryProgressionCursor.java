/*
 * Writes a DBSponsorStoryProgression in two calls, the same way the lead-progression cursor does,
 * plus an extra active flag. The first call sends member, contentId, type and the converted data
 * map. The second sends userUpdateAt, active and isSynced with the object's id, completes the put,
 * and the returned id is written back to the entity.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class DBSponsorStoryProgressionCursor extends Cursor<DBSponsorStoryProgression> {

  private static final DBSponsorStoryProgression_.DBSponsorStoryProgressionIdGetter ID_GETTER = DBSponsorStoryProgression_.__ID_GETTER;

  private static final int __ID_member = DBSponsorStoryProgression_.member.id;
  private static final int __ID_contentId = DBSponsorStoryProgression_.contentId.id;
  private static final int __ID_active = DBSponsorStoryProgression_.active.id;
  private static final int __ID_type = DBSponsorStoryProgression_.type.id;
  private static final int __ID_data = DBSponsorStoryProgression_.data.id;
  private static final int __ID_userUpdateAt = DBSponsorStoryProgression_.userUpdateAt.id;
  private static final int __ID_isSynced = DBSponsorStoryProgression_.isSynced.id;

  /**
   * Converts the data map to its stored String form; it is created with the cursor and reused by
   * each put.
   */
  private final DataMapConverter dataConverter = new DataMapConverter();

  public DBSponsorStoryProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBSponsorStoryProgression_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBSponsorStoryProgression entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBSponsorStoryProgression entity) {
    String member = entity.member;
    int __id_member = member != null ? __ID_member : 0;

    String contentId = entity.contentId;
    int __id_contentId = contentId != null ? __ID_contentId : 0;

    String type = entity.type;
    int __id_type = type != null ? __ID_type : 0;

    Map<String, Object> data = entity.data;
    int __id_data = data != null ? __ID_data : 0;

    // A null map skips the converter and, through id 0, leaves that column out of the write.
    String dataDb = data != null ? dataConverter.convertToDatabaseValue(data) : null;

    // First of the two calls, with key 0 and PUT_FLAG_FIRST; the object's id is given only on the
    // completing call.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id_member, member, __id_contentId, contentId, __id_type, type, __id_data, dataDb);

    String userUpdateAt = entity.userUpdateAt;
    int __id_userUpdateAt = userUpdateAt != null ? __ID_userUpdateAt : 0;

    // active and isSynced fill the first two numeric slots as 1 or 0. For example, active true and
    // isSynced false send 1 and 0. The remaining slots carry id 0 and are ignored.
    long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
        __id_userUpdateAt, userUpdateAt, 0, null, 0, null, 0, null,
        __ID_active, entity.active ? 1 : 0, __ID_isSynced, entity.isSynced ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBSponsorStoryProgression> {
    @Override
    public Cursor<DBSponsorStoryProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBSponsorStoryProgressionCursor(tx, cursor, boxStore);
    }
  }
}
