/*
 * Writes DBParcoursupFormationProgression entities into an ObjectBox store. The metadata class
 * hands ObjectBox the Factory below, which builds one cursor for each transaction and native
 * cursor handle. Each cursor keeps its own DataMapConverter for the data map. put splits one
 * entity across two native collect calls and stores the returned id back on the entity.
 */
package com.jaldevan.balthazar.android.parcoursup.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

public final class DBParcoursupFormationProgressionCursor extends Cursor<DBParcoursupFormationProgression> {
    /**
     * Property ids are copied from the metadata class once, at class load, and match the model ids
     * in MyObjectBox: contentId is 3 and isSynced is 8.
     */
    private static final int __ID_active;
    private static final int __ID_contentId;
    private static final int __ID_data;
    private static final int __ID_isSynced;
    private static final int __ID_type;
    private static final int __ID_userUpdateAt;
    private final DataMapConverter dataConverter;
    /**
     * Ids are read through the same getter the metadata class exposes, which calls getObjectId.
     */
    private static final DBParcoursupFormationProgression_.DBParcoursupFormationProgressionIdGetter ID_GETTER = DBParcoursupFormationProgression_.__ID_GETTER;
    private static final int __ID_member = DBParcoursupFormationProgression_.member.id;

    static final class Factory implements CursorFactory<DBParcoursupFormationProgression> {
        @Override // io.objectbox.internal.CursorFactory
        public Cursor<DBParcoursupFormationProgression> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBParcoursupFormationProgressionCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    static {
        __ID_contentId = DBParcoursupFormationProgression_.contentId.id;
        __ID_type = DBParcoursupFormationProgression_.type.id;
        __ID_data = DBParcoursupFormationProgression_.data.id;
        __ID_userUpdateAt = DBParcoursupFormationProgression_.userUpdateAt.id;
        __ID_active = DBParcoursupFormationProgression_.active.id;
        __ID_isSynced = DBParcoursupFormationProgression_.isSynced.id;
    }

    public DBParcoursupFormationProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBParcoursupFormationProgression_.__INSTANCE, boxStore);
        this.dataConverter = new DataMapConverter();
    }

    @Override // io.objectbox.Cursor
    public long getId(DBParcoursupFormationProgression entity) {
        return ID_GETTER.getId(entity);
    }

    @Override // io.objectbox.Cursor
    public long put(DBParcoursupFormationProgression entity) {
        int __id5;
        String member = entity.member;
        // A null field is sent with property id 0 instead of its real id, the same id the unused
        // slots of the collect calls get, so no value is written for it; a null member sends 0 and
        // null instead of 2 and the string.
        int __id1 = member != null ? __ID_member : 0;
        String contentId = entity.contentId;
        int __id2 = contentId != null ? __ID_contentId : 0;
        String type = entity.type;
        int __id3 = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.data;
        int __id4 = data != null ? __ID_data : 0;
        // The first call carries the four leading fields with id 0 and flag 1. The map is
        // converted to its database string only when present, so the converter never receives
        // null.
        collect400000(this.cursor, 0L, 1, __id1, member, __id2, contentId, __id3, type, __id4, __id4 != 0 ? this.dataConverter.convertToDatabaseValue(data) : null);
        String userUpdateAt = entity.userUpdateAt;
        if (userUpdateAt != null) {
            __id5 = __ID_userUpdateAt;
        } else {
            __id5 = 0;
        }
        // The second call passes the entity's current id and flag 2, writes the booleans as 1 or
        // 0, pads the remaining slots with zeros, and returns the id the store used.
        long __assignedId = collect313311(this.cursor, entity.getObjectId(), 2, __id5, userUpdateAt, 0, null, 0, null, 0, null, __ID_active, entity.active ? 1L : 0L, __ID_isSynced, entity.isSynced ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // Writing the id back makes a later put of the same object target the same record.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }
}
