/*
 * Writes DBContentFeedbackProgression objects to ObjectBox through a native cursor handle. put
 * gathers the five string-typed columns, turning the data map into its stored string form with a
 * DataMapConverter, then sends isSynced and the entity id in a second, final batch. Property ids
 * from DBContentFeedbackProgression_ address each column, and the id the store returns is set back
 * on the entity.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor used by DBContentFeedbackProgression_.
 */
public final class DBContentFeedbackProgressionCursor extends Cursor<DBContentFeedbackProgression> {

    private final static DBContentFeedbackProgression_.DBContentFeedbackProgressionIdGetter ID_GETTER = DBContentFeedbackProgression_.__ID_GETTER;

    private final static int __ID_member = DBContentFeedbackProgression_.member.id;
    private final static int __ID_contentId = DBContentFeedbackProgression_.contentId.id;
    private final static int __ID_type = DBContentFeedbackProgression_.type.id;
    private final static int __ID_data = DBContentFeedbackProgression_.data.id;
    private final static int __ID_userUpdateAt = DBContentFeedbackProgression_.userUpdateAt.id;
    private final static int __ID_isSynced = DBContentFeedbackProgression_.isSynced.id;

    /**
     * One converter per cursor instance, reused for every put made through it.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    public DBContentFeedbackProgressionCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
        super(tx, rawCursor, DBContentFeedbackProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBContentFeedbackProgression entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBContentFeedbackProgression entity) {
        String member = entity.member;
        int __id1 = member != null ? __ID_member : 0;
        String contentId = entity.contentId;
        int __id2 = contentId != null ? __ID_contentId : 0;
        String type = entity.type;
        int __id3 = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.data;
        // A null map gets id 0; the collect call below then skips the converter entirely and
        // passes null for that slot.
        int __id4 = data != null ? __ID_data : 0;
        String userUpdateAt = entity.userUpdateAt;
        int __id5 = userUpdateAt != null ? __ID_userUpdateAt : 0;

        // First of two batches fills all four string slots; the fifth string, userUpdateAt, does
        // not fit and moves into the next call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, member, __id2, contentId,
                __id3, type, __id4, __id4 != 0 ? dataConverter.convertToDatabaseValue(data) : null);

        // Final batch, flag 2: userUpdateAt takes the first string slot and isSynced is written as
        // 1 or 0 in a long slot; the store returns the row id, a new one when getObjectId() was 0.
        long __id = collect313311(cursor, entity.getObjectId(), 2,
                __id5, userUpdateAt, 0, null,
                0, null, 0, null,
                __ID_isSynced, entity.isSynced ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Uses the setter, where the coaching cursor assigns the field; getId likewise reads
        // through getObjectId via the id getter.
        entity.setObjectId(__id);

        return __id;
    }

    static final class Factory implements CursorFactory<DBContentFeedbackProgression> {
        @Override
        public Cursor<DBContentFeedbackProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBContentFeedbackProgressionCursor(tx, cursor, boxStore);
        }
    }
}
