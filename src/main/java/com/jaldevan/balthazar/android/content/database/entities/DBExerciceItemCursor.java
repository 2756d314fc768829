/*
 * Writes DBExerciceItem objects into an ObjectBox store. The entity's seven string fields are
 * split across two native calls that form one write. The first call opens the write with
 * PUT_FLAG_FIRST, and the second closes it with PUT_FLAG_COMPLETE and returns the assigned id,
 * which is copied back into the entity. Property ids come from DBExerciceItem_, and the Factory
 * lets the store build a cursor per transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBExerciceItemCursor extends Cursor<DBExerciceItem> {
    private static final DBExerciceItem_.DBExerciceItemIdGetter ID_GETTER = DBExerciceItem_.__ID_GETTER;

    /**
     * Model property ids, not ordinals; for example source resolves to 8 although it is the fourth
     * property.
     */
    private final static int __ID_id = DBExerciceItem_.id.id;
    private final static int __ID_libraryBookId = DBExerciceItem_.libraryBookId.id;
    private final static int __ID_source = DBExerciceItem_.source.id;
    private final static int __ID_memberId = DBExerciceItem_.memberId.id;
    private final static int __ID_updatedAt = DBExerciceItem_.updatedAt.id;
    private final static int __ID_itemType = DBExerciceItem_.itemType.id;
    private final static int __ID_rawJson = DBExerciceItem_.rawJson.id;

    public DBExerciceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBExerciceItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBExerciceItem entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     *
     * @return The ID of the entity within its box.
     */
    @Override
    public final long put(DBExerciceItem entity) {
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String source = entity.getSource();
        int __id3 = source != null ? __ID_source : 0;
        String memberId = entity.getMemberId();
        int __id4 = memberId != null ? __ID_memberId : 0;
        // The first four strings open the write, with key 0 because the object id is passed only
        // at completion. A null value carries id 0 and is skipped.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id, id, __id2, libraryBookId, __id3, source, __id4, memberId);
        String updatedAt = entity.getUpdatedAt();
        int __id5 = updatedAt != null ? __ID_updatedAt : 0;
        String itemType = entity.getItemType();
        int __id6 = itemType != null ? __ID_itemType : 0;
        String rawJson = entity.getRawJson();
        int __id7 = rawJson != null ? __ID_rawJson : 0;

        // The second call passes the remaining three strings and uses the entity's objectId as the
        // key; zeros fill the unused byte-array and numeric slots. Two calls are needed because
        // this call has only three string slots.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __id5, updatedAt, __id6, itemType, __id7, rawJson, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0, 0, 0, 0);
        // Storing the assigned id back makes a later put of this object update the same row.
        entity.setObjectId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBExerciceItem> {
        @Override
        public Cursor<DBExerciceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBExerciceItemCursor(tx, cursor, boxStore);
        }
    }
}
