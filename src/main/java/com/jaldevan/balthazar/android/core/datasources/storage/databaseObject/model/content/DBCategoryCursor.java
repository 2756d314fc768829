/*
 * Writes DBCategory objects into ObjectBox in two chained native calls. The first carries four
 * strings. The second carries the remaining two strings, two booleans and the object ID, and
 * returns the assigned ID. The Factory creates cursors for the store, and put writes that ID back
 * onto the object.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "DBCategory".
 */
public final class DBCategoryCursor extends Cursor<DBCategory> {
    @Internal
    static final class Factory implements CursorFactory<DBCategory> {
        @Override
        public Cursor<DBCategory> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DBCategoryCursor(tx, cursor, boxStoreForEntities);
        }
    }

    private static final DBCategory_.DBCategoryIdGetter ID_GETTER = DBCategory_.__ID_GETTER;

    /**
     * Property IDs cached from DBCategory_. In put, each one is replaced by 0 when its field is
     * null.
     */
    private static final int __ID_id = DBCategory_.id.id;
    private static final int __ID_libraryBookId = DBCategory_.libraryBookId.id;
    private static final int __ID_title = DBCategory_.title.id;
    private static final int __ID_contentType = DBCategory_.contentType.id;
    private static final int __ID_rawJson = DBCategory_.rawJson.id;
    private static final int __ID_hasPost = DBCategory_.hasPost.id;
    private static final int __ID_hasQuiz = DBCategory_.hasQuiz.id;
    private static final int __ID_categoriesDescendants = DBCategory_.categoriesDescendants.id;

    public DBCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCategory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCategory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBCategory entity) {
        String id = entity.id;
        int __id1 = id != null ? __ID_id : 0;
        String libraryBookId = entity.libraryBookId;
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String title = entity.title;
        int __id3 = title != null ? __ID_title : 0;
        String contentType = entity.contentType;
        int __id4 = contentType != null ? __ID_contentType : 0;

        // Opens the put with PUT_FLAG_FIRST and a placeholder ID of 0. The real objectId goes only
        // with the completing call below, so this call must come first.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, id, __id2, libraryBookId, __id3, title, __id4, contentType);

        String rawJson = entity.rawJson;
        int __id5 = rawJson != null ? __ID_rawJson : 0;
        String categoriesDescendants = entity.categoriesDescendants;
        int __id8 = categoriesDescendants != null ? __ID_categoriesDescendants : 0;
        Boolean hasPost = entity.hasPost;
        int __id6 = hasPost != null ? __ID_hasPost : 0;
        Boolean hasQuiz = entity.hasQuiz;
        int __id7 = hasQuiz != null ? __ID_hasQuiz : 0;

        // Booleans travel in numeric slots as 1 or 0. The null check runs before the value is
        // read, so a null hasPost sends ID 0 and value 0 instead of unboxing null; TRUE sends
        // (__ID_hasPost, 1). An objectId of 0 means a new object, and the store returns the ID it
        // assigns.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                __id5, rawJson, __id8, categoriesDescendants, 0, null, 0, null, __id6, __id6 != 0 ? hasPost ? 1 : 0 : 0, __id7, __id7 != 0 ? hasQuiz ? 1 : 0 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // With the assigned ID kept on the object, a later put of it updates this record instead
        // of inserting another one.
        entity.objectId = __assignedId;
        return __assignedId;
    }
}
