/*
 * Writes a DBLibraryBox into ObjectBox. The children string list goes first, with flag 1 and
 * object id 0. The four String fields then go in a closing call with flag 2 that passes the
 * entity's objectId. A null field is sent with property id 0 so it is skipped, and the id the
 * store returns is set on the entity and returned.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBLibraryBoxCursor extends Cursor<DBLibraryBox> {
    private static final DBLibraryBox_.DBLibraryBoxIdGetter ID_GETTER = DBLibraryBox_.__ID_GETTER;

    private static final int __ID_id = DBLibraryBox_.id.id;
    private static final int __ID_title = DBLibraryBox_.title.id;
    private static final int __ID_type = DBLibraryBox_.type.id;
    private static final int __ID_children = DBLibraryBox_.children.id;
    private static final int __ID_rawJson = DBLibraryBox_.rawJson.id;

    public DBLibraryBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLibraryBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBLibraryBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBLibraryBox entity) {
        List<String> children = entity.getChildren();
        // Id 0 marks a null children list as absent, so its slot is skipped.
        int __id4 = children != null ? __ID_children : 0;

        collectStringList(cursor, 0, 1, __id4, children);

        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;

        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;

        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;

        String rawJson = entity.getRawJson();
        int __id5 = rawJson != null ? __ID_rawJson : 0;

        // One collect400000 call holds exactly four String slots, so all the remaining fields fit
        // in the closing call.
        long __assignedId = collect400000(cursor, entity.getObjectId(), 2,
                __id, id,
                __id2, title,
                __id3, type,
                __id5, rawJson);

        // Keeping the id on the entity makes the next put update this object rather than insert a
        // new one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBLibraryBox> {
        @Override
        public Cursor<DBLibraryBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBLibraryBoxCursor(tx, cursor, boxStore);
        }
    }
}
