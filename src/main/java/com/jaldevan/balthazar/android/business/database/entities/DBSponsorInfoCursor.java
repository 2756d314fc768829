/*
 * Writes a DBSponsorInfo to the store as one put split over three native calls. Each string list
 * goes through its own collectStringList call, and then collect400000 sends the four plain strings
 * with the object's id, finishes the put and returns the id, which is copied back onto the entity.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBSponsorInfoCursor extends Cursor<DBSponsorInfo> {

  private static final DBSponsorInfo_.DBSponsorInfoIdGetter ID_GETTER = DBSponsorInfo_.__ID_GETTER;

  private static final int __ID_id = DBSponsorInfo_.id.id;
  private static final int __ID_source = DBSponsorInfo_.source.id;
  private static final int __ID_title = DBSponsorInfo_.title.id;
  private static final int __ID_domainIds = DBSponsorInfo_.domainIds.id;
  private static final int __ID_sponsorIds = DBSponsorInfo_.sponsorIds.id;
  private static final int __ID_rawJson = DBSponsorInfo_.rawJson.id;

  public DBSponsorInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBSponsorInfo_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBSponsorInfo entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBSponsorInfo entity) {
    List<String> domainIds = entity.getDomainIds();
    // A null list is sent with property id 0 so the native side skips that slot; the same null
    // check guards each string below.
    int __id_domainIds = domainIds != null ? __ID_domainIds : 0;
    // The literal 1 marks the opening call of the put and the middle call passes 0, so only the
    // final collect400000 carries PUT_FLAG_COMPLETE and the object's id.
    collectStringList(cursor, 0, 1, __id_domainIds, domainIds);

    List<String> sponsorIds = entity.getSponsorIds();
    int __id_sponsorIds = sponsorIds != null ? __ID_sponsorIds : 0;
    collectStringList(cursor, 0, 0, __id_sponsorIds, sponsorIds);

    String id = entity.getId();
    int __id_id = id != null ? __ID_id : 0;

    String source = entity.getSource();
    int __id_source = source != null ? __ID_source : 0;

    String title = entity.getTitle();
    int __id_title = title != null ? __ID_title : 0;

    String rawJson = entity.getRawJson();
    int __id_rawJson = rawJson != null ? __ID_rawJson : 0;

    // The key is the entity's current objectId, and the returned id is stored back on the entity,
    // so a later put of the same object targets the same record.
    long __assignedId = collect400000(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
        __id_id, id, __id_source, source, __id_title, title, __id_rawJson, rawJson);

    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBSponsorInfo> {
    @Override
    public Cursor<DBSponsorInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBSponsorInfoCursor(tx, cursor, boxStore);
    }
  }
}
