package com.jaldevan.balthazar.android.parcoursup.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Writes DBParcoursupFormationProgression rows through ObjectBox. Each cursor instance owns its
 * own DataMapConverter for the data map.
 */
public final class DBParcoursupFormationProgressionCursor extends Cursor<DBParcoursupFormationProgression> {
    private static final int __ID_active;
    private static final int __ID_contentId;
    private static final int __ID_data;
    private static final int __ID_isSynced;
    private static final int __ID_type;
    private static final int __ID_userUpdateAt;
    private final DataMapConverter dataConverter;
    private static final DBParcoursupFormationProgression_.DBParcoursupFormationProgressionIdGetter ID_GETTER = DBParcoursupFormationProgression_.__ID_GETTER;
    private static final int __ID_member = DBParcoursupFormationProgression_.member.id;

    static final class Factory implements CursorFactory<DBParcoursupFormationProgression> {
        @Override // io.objectbox.internal.CursorFactory
        public Cursor<DBParcoursupFormationProgression> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBParcoursupFormationProgressionCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    static {
        // Property ids are read from DBParcoursupFormationProgression_ so they stay in step with
        // the model declared there; for example, contentId is 3 and isSynced is 8.
        int i = DBParcoursupFormationProgression_.contentId.id;
        __ID_contentId = i;
        int i2 = DBParcoursupFormationProgression_.type.id;
        __ID_type = i2;
        int i3 = DBParcoursupFormationProgression_.data.id;
        __ID_data = i3;
        int i4 = DBParcoursupFormationProgression_.userUpdateAt.id;
        __ID_userUpdateAt = i4;
        int i5 = DBParcoursupFormationProgression_.active.id;
        __ID_active = i5;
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
        int i;
        String str = entity.member;
        // A null field is sent with property id 0, which leaves that slot empty instead of writing
        // a value.
        int i2 = str != null ? __ID_member : 0;
        String str2 = entity.contentId;
        int i3 = str2 != null ? __ID_contentId : 0;
        String str3 = entity.type;
        int i4 = str3 != null ? __ID_type : 0;
        Map<String, Object> map = entity.data;
        int i5 = map != null ? __ID_data : 0;
        // This first write passes id 0 and the four string fields. The map is converted only when
        // it is non-null, so the converter never receives null.
        collect400000(this.cursor, 0L, 1, i2, str, i3, str2, i4, str3, i5, i5 != 0 ? this.dataConverter.convertToDatabaseValue(map) : null);
        String str4 = entity.userUpdateAt;
        if (str4 != null) {
            i = __ID_userUpdateAt;
        } else {
            i = 0;
        }
        // This second write carries the entity id, userUpdateAt and both flags as 1 or 0, with
        // unused slots zeroed. It returns the stored id.
        long collect313311 = collect313311(this.cursor, entity.getObjectId(), 2, i, str4, 0, null, 0, null, 0, null, __ID_active, entity.active ? 1L : 0L, __ID_isSynced, entity.isSynced ? 1L : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // The id is written back so the entity holds its stored id once put returns.
        entity.setObjectId(collect313311);
        return collect313311;
    }
}
