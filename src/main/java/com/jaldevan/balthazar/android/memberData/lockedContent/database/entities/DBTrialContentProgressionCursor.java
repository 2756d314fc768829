/*
 * Writes DBTrialContentProgression objects into the ObjectBox store. put reads the entity through
 * its getters and turns the data map into a string with DataMapConverter. It sends non-null values
 * with their property IDs in two collect calls. The first carries four strings. The second carries
 * userUpdateAt, the isSynced flag and the key, and returns the stored ID, which put sets back on
 * the entity. Property IDs and the key getter come from DBTrialContentProgression_, and the nested
 * Factory builds a cursor for each transaction handle.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor implementation for {@link DBTrialContentProgression}.
 */
public final class DBTrialContentProgressionCursor extends Cursor<DBTrialContentProgression> {
    /**
     * Property IDs are read once from DBTrialContentProgression_, and each value in put is passed
     * beside its ID.
     */
    private static final int __ID_member = DBTrialContentProgression_.member.id;
    private static final int __ID_contentId = DBTrialContentProgression_.contentId.id;
    private static final int __ID_type = DBTrialContentProgression_.type.id;
    private static final int __ID_data = DBTrialContentProgression_.data.id;
    private static final int __ID_userUpdateAt = DBTrialContentProgression_.userUpdateAt.id;
    private static final int __ID_isSynced = DBTrialContentProgression_.isSynced.id;
    private static final DBTrialContentProgression_.DBTrialContentProgressionIdGetter ID_GETTER = DBTrialContentProgression_.__ID_GETTER;

    /**
     * Each cursor holds its own converter, used only in put to turn the data map into the string
     * stored for it.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    public DBTrialContentProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBTrialContentProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBTrialContentProgression entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given DBTrialContentProgression in the database and gives it an ID, if the put DBTrialContentProgression does not have an ID (ID property is zero).
     * <p>
     * When an ID is assigned, updates the ID property on the entity Object.
     */
    @Override
    public long put(DBTrialContentProgression entity) {
        String member = entity.getMember();
        int __member = member != null ? __ID_member : 0;
        String contentId = entity.getContentId();
        int __contentId = contentId != null ? __ID_contentId : 0;
        String type = entity.getType();
        int __type = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.getData();
        // A null map gets ID 0, so the converter is not called and the data slot is skipped.
        int __data = data != null ? __ID_data : 0;
        // The converter runs only when the map is non-null.
        String dataData = __data != 0 ? dataConverter.convertToDatabaseValue(data) : null;

        // Flag 1 opens the put with member, contentId, type and the converted data; the object is
        // finished only by the flag-2 call.
        collect400000(cursor, 0, 1,
                __member, member, __contentId, contentId, __type, type,
                __data, dataData);

        String userUpdateAt = entity.getUserUpdateAt();
        int __userUpdateAt = userUpdateAt != null ? __ID_userUpdateAt : 0;

        // Flag 2 completes the put. isSynced rides in the first long slot as 1 or 0, always with
        // its ID, so false is stored as 0 rather than skipped. A key of 0 from getObjectId asks
        // the store for a new ID.
        long pk = collect313311(cursor, entity.getObjectId(), 2,
                __userUpdateAt, userUpdateAt,
                0, null, 0, null,
                0, null, __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        // Storing the returned key lets the next put of this object update it in place instead of
        // adding another.
        entity.setObjectId(pk);

        return pk;
    }

    static final class Factory implements CursorFactory<DBTrialContentProgression> {
        @Override
        public Cursor<DBTrialContentProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBTrialContentProgressionCursor(tx, cursor, boxStore);
        }
    }
}
