/*
 * Writes a DBSponsorStory, which has only the strings id and rawJson, in a single native call.
 * That call both starts and completes the put and returns the assigned id, which is set back on
 * the entity.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBSponsorStoryCursor extends Cursor<DBSponsorStory> {

  private static final DBSponsorStory_.DBSponsorStoryIdGetter ID_GETTER = DBSponsorStory_.__ID_GETTER;

  private static final int __ID_id = DBSponsorStory_.id.id;
  private static final int __ID_rawJson = DBSponsorStory_.rawJson.id;

  public DBSponsorStoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBSponsorStory_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBSponsorStory entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBSponsorStory entity) {
    String id = entity.getId();
    int __id_id = id != null ? __ID_id : 0;

    String rawJson = entity.getRawJson();
    int __id_rawJson = rawJson != null ? __ID_rawJson : 0;

    // Uses PUT_FLAG_FIRST | PUT_FLAG_COMPLETE because this one call is the whole put; every slot
    // after rawJson gets property id 0 and is skipped.
    long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id_id, id, __id_rawJson, rawJson, 0, null, 0, null,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBSponsorStory> {
    @Override
    public Cursor<DBSponsorStory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBSponsorStoryCursor(tx, cursor, boxStore);
    }
  }
}
