/*
 * Writes DBChallengeProgression entities into ObjectBox, reading the entity's fields directly and
 * turning its data map into a stored value with DataMapConverter. A first native call sends four
 * strings. A completing call then sends userUpdateAt and the isSynced flag and returns the
 * assigned id.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor for DB
 */
public final class DBChallengeProgressionCursor extends Cursor<DBChallengeProgression> {
    private final static DBChallengeProgression_.DBChallengeProgressionIdGetter ID_GETTER = DBChallengeProgression_.__ID_GETTER;

    private static final int __ID_member    = DBChallengeProgression_.member.id;
    private static final int __ID_contentId = DBChallengeProgression_.contentId.id;
    private static final int __ID_type      = DBChallengeProgression_.type.id;
    private static final int __ID_data      = DBChallengeProgression_.data.id;
    private static final int __ID_userUpdateAt = DBChallengeProgression_.userUpdateAt.id;
    private static final int __ID_isSynced  = DBChallengeProgression_.isSynced.id;

    /**
     * One converter is created per cursor and is used only in put, to turn the data map into its
     * database value.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    public DBChallengeProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBChallengeProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBChallengeProgression entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBChallengeProgression entity) {
        String member    = entity.member;
        // A null field gets slot id 0, which the native side skips, so nulls are not written.
        int memberId     = member != null ? __ID_member : 0;
        String contentId = entity.contentId;
        int contentIdId  = contentId != null ? __ID_contentId : 0;
        String type      = entity.type;
        int typeId       = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.data;
        int dataId       = data != null ? __ID_data : 0;
        // The map is converted only when it is non-null; a null map gets slot id 0 and a null
        // value, so the converter never receives null. This call is flagged PUT_FLAG_FIRST with
        // key 0, because the id is taken on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, memberId, member, contentIdId, contentId, typeId, type, dataId, dataId == 0 ? null : dataConverter.convertToDatabaseValue(data));

        String userUpdateAt = entity.userUpdateAt;
        int userUpdateAtId  = userUpdateAt != null ? __ID_userUpdateAt : 0;
        // userUpdateAt fills the first string slot, and isSynced goes into the first long slot as
        // 1 or 0. Unlike the strings, isSynced always carries its real property id, so it is
        // written on every put. Passing entity.getObjectId() with PUT_FLAG_COMPLETE finishes the
        // object started above.
        long id = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                userUpdateAtId, userUpdateAt, 0, null, 0, null, 0, null, __ID_isSynced, entity.isSynced ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // This keeps the entity's key in step with the stored row, so a repeat put updates it.
        entity.setObjectId(id);

        return id;
    }


    static final class Factory implements CursorFactory<DBChallengeProgression> {
        @Override
        public Cursor<DBChallengeProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBChallengeProgressionCursor(tx, cursor, boxStore);
        }
    }
}
