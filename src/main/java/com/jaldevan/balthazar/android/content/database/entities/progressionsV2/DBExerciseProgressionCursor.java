/*
 * Writes DBExerciseProgression objects into an ObjectBox store. put reads the entity's fields,
 * passes them to the native cursor in two collect calls, and stores the returned id back on the
 * entity. Property ids and the id getter come from the static metadata in DBExerciseProgression_,
 * and Factory lets that metadata build one of these cursors for each transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class DBExerciseProgressionCursor extends Cursor<DBExerciseProgression> {
    private final static DBExerciseProgression_.DBExerciseProgressionIdGetter ID_GETTER = DBExerciseProgression_.__ID_GETTER;
    private final static int __ID_member = DBExerciseProgression_.member.id;
    private final static int __ID_contentId = DBExerciseProgression_.contentId.id;
    private final static int __ID_type = DBExerciseProgression_.type.id;
    private final static int __ID_data = DBExerciseProgression_.data.id;
    private final static int __ID_userUpdateAt = DBExerciseProgression_.userUpdateAt.id;
    private final static int __ID_isSynced = DBExerciseProgression_.isSynced.id;
    /**
     * Each cursor instance has its own converter, which turns the data map into its String column
     * value on every put.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    public DBExerciseProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBExerciseProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBExerciseProgression entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public long put(DBExerciseProgression entity) {
        String member = entity.getMember();
        // A property id of 0 makes the collect call skip that slot, so a null member, contentId or
        // type is left out of the write.
        int __id1 = member != null ? __ID_member : 0;
        String contentId = entity.getContentId();
        int __id2 = contentId != null ? __ID_contentId : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        Map<String, Object> dataMap = entity.getData();
        int __id4 = dataMap != null ? __ID_data : 0;
        // The converter runs only for a non-null map; a null map keeps dataColumn null and its id
        // 0.
        String dataColumn = __id4 != 0 ? dataConverter.convertToDatabaseValue(dataMap) : null;

        // PUT_FLAG_FIRST starts a put that is split over several calls, so it must come before the
        // PUT_FLAG_COMPLETE call below, which carries the object id and ends the write.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id1, member, __id2, contentId, __id3, type, __id4, dataColumn);

        String userUpdateAt = entity.getUserUpdateAt();
        int __id5 = userUpdateAt != null ? __ID_userUpdateAt : 0;

        // Puts userUpdateAt in the first string slot and isSynced as 1 or 0 in the first long
        // slot, and pads every other slot with id 0.
        long __id = collect313311(this.cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id5, userUpdateAt, 0, null, 0, null,
                0, null,
                __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f,
                0, 0.0);

        // With the returned id written back, a second put of the same entity updates that object
        // instead of adding a new one.
        entity.setObjectId(__id);
        return __id;
    }
    static final class Factory implements CursorFactory<DBExerciseProgression> {
        @Override
        public Cursor<DBExerciseProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBExerciseProgressionCursor(tx, cursor, boxStore);
        }
    }
}
