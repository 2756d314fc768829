/*
 * Saves DBQuizProgression objects through ObjectBox. The put method gathers the entity's fields,
 * sends them to the native cursor in a first and a completing collect call, and copies the id it
 * gets back onto the entity. Column ids come from DBQuizProgression_, whose Factory creates these
 * cursors for each transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class DBQuizProgressionCursor extends Cursor<DBQuizProgression> {
    private final static DBQuizProgression_.DBQuizProgressionIdGetter ID_GETTER = DBQuizProgression_.__ID_GETTER;
    private final static int __ID_member = DBQuizProgression_.member.id;
    private final static int __ID_contentId = DBQuizProgression_.contentId.id;
    private final static int __ID_type = DBQuizProgression_.type.id;
    private final static int __ID_data = DBQuizProgression_.data.id;
    private final static int __ID_userUpdateAt = DBQuizProgression_.userUpdateAt.id;
    private final static int __ID_isSynced = DBQuizProgression_.isSynced.id;
    /**
     * Used only in put, to turn the data map into the String stored in its column.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();


    public DBQuizProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBQuizProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBQuizProgression entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public long put(DBQuizProgression entity) {
        String member = entity.getMember();
        // Each field's id is kept only when the field is non-null. A 0 id tells the collect call
        // to skip that value.
        int __id1 = member != null ? __ID_member : 0;
        String contentId = entity.getContentId();
        int __id2 = contentId != null ? __ID_contentId : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        Map<String, Object> dataMap = entity.getData();
        int __id4 = dataMap != null ? __ID_data : 0;
        // For example, a null map gives __id4 = 0 and dataColumn = null, so the converter is never
        // called and the column is skipped.
        String dataColumn = __id4 != 0 ? dataConverter.convertToDatabaseValue(dataMap) : null;

        // This first call carries the four string-like columns and must come before the
        // PUT_FLAG_COMPLETE call, which finishes the put.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST,
                __id1, member, __id2, contentId, __id3, type, __id4, dataColumn);

        String userUpdateAt = entity.getUserUpdateAt();
        int __id5 = userUpdateAt != null ? __ID_userUpdateAt : 0;

        // The object id goes in here. userUpdateAt fills the first string slot, isSynced goes as 1
        // or 0 into the first long slot, and every unused slot has id 0.
        long __id = collect313311(this.cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id5, userUpdateAt, 0, null, 0, null,
                0, null,
                __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f,
                0, 0.0);


        // Setting the new id on the entity makes a later put of the same object update it instead
        // of inserting a new one.
        entity.setObjectId(__id);
        return __id;
    }
    static final class Factory implements CursorFactory<DBQuizProgression> {
        @Override
        public Cursor<DBQuizProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBQuizProgressionCursor(tx, cursor, boxStore);
        }
    }
}
