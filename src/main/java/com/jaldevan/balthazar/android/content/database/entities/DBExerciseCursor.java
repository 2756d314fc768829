/*
 * Writes DBExercise objects into an ObjectBox store through the native cursor it wraps. The static
 * __ID_ fields cache property ids that DBExercise_ declares. put hands the entity's fields to the
 * native side in a fixed series of collect calls. The first call carries PUT_FLAG_FIRST and the
 * last carries PUT_FLAG_COMPLETE, after which put stores the returned id back on the entity. The
 * nested Factory is the instance DBExercise_ exposes so ObjectBox can create this cursor for a
 * transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBExerciseCursor extends Cursor<DBExercise> {
    /**
     * Shared with DBExercise_, so getId below reads the same objectId field that the entity info
     * reports as the key.
     */
    private final static DBExercise_.DBExerciseIdGetter ID_GETTER = DBExercise_.__ID_GETTER;

    /**
     * These cache each Property's model id, not its ordinal. For example, __ID_source is 12 even
     * though source is fourth in DBExercise_.
     */
    private final static int __ID_id = DBExercise_.id.id;
    private final static int __ID_libraryBookId = DBExercise_.libraryBookId.id;
    private final static int __ID_source = DBExercise_.source.id;
    private final static int __ID_memberId = DBExercise_.memberId.id;
    private final static int __ID_updatedAt = DBExercise_.updatedAt.id;
    private final static int __ID_mode = DBExercise_.mode.id;
    private final static int __ID_parentId = DBExercise_.parentId.id;
    private final static int __ID_chapterId = DBExercise_.chapterId.id;
    private final static int __ID_disciplineId = DBExercise_.disciplineId.id;
    private final static int __ID_itemsIds = DBExercise_.itemsIds.id;
    private final static int __ID_rawJson = DBExercise_.rawJson.id;

    public DBExerciseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBExercise_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBExercise entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBExercise entity) {
        // The string list comes first because it needs its own collectStringList call. That call
        // carries PUT_FLAG_FIRST, so the two middle calls pass flags 0.
        List<String> itemsIds = entity.getItemsIds();
        // Pairing a null value with id 0 marks the slot as unused, so the property is left out
        // rather than written. The same guard is applied to every field below.
        int __id11 = itemsIds != null ? __ID_itemsIds : 0;
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id11, itemsIds);

        String id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String source = entity.getSource();
        int __id3 = source != null ? __ID_source : 0;
        String memberId = entity.getMemberId();
        int __id4 = memberId != null ? __ID_memberId : 0;
        // Each collect400000 call takes four string slots. With the list call first, the eleven
        // non-key properties need four calls in total.
        collect400000(cursor, 0, 0,
                __id1, id,
                __id2, libraryBookId,
                __id3, source,
                __id4, memberId);

        String updatedAt = entity.getUpdatedAt();
        int __id6 = updatedAt != null ? __ID_updatedAt : 0;
        String mode = entity.getMode();
        int __id7 = mode != null ? __ID_mode : 0;
        String parentId = entity.getParentId();
        int __id8 = parentId != null ? __ID_parentId : 0;
        String chapterId = entity.getChapterId();
        int __id9 = chapterId != null ? __ID_chapterId : 0;
        collect400000(cursor, 0, 0,
                __id6, updatedAt,
                __id7, mode,
                __id8, parentId,
                __id9, chapterId);

        String disciplineId = entity.getDisciplineId();
        int __id10 = disciplineId != null ? __ID_disciplineId : 0;
        String rawJson = entity.getRawJson();
        int __id5 = rawJson != null ? __ID_rawJson : 0;
        // Only this closing call passes the object id and PUT_FLAG_COMPLETE. An objectId of 0
        // makes ObjectBox assign a new id, which this call returns. Two string slots are filled,
        // and the remaining string, byte-array and numeric slots all get id 0.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id10, disciplineId,
                __id5, rawJson,
                0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Writing the id back means a later put of the same instance updates this record instead
        // of inserting a second one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * @see CursorFactory
     */
    static final class Factory implements CursorFactory<DBExercise> {
        @Override
        public Cursor<DBExercise> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // ObjectBox calls this with a transaction and a native cursor handle, and the new
            // cursor is bound to both.
            return new DBExerciseCursor(tx, cursor, boxStore);
        }
    }
}
