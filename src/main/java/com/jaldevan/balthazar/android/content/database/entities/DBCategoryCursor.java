/*
 * Writes DBCategory objects into an ObjectBox store. put spreads the entity's fields over several
 * native collect calls that together form one write. The first call opens the write with
 * PUT_FLAG_FIRST. The last call closes it with PUT_FLAG_COMPLETE and returns the ID the store
 * assigned, which is then copied back into the entity. Property ids are read once from the
 * DBCategory_ metadata into static fields, and the nested Factory lets the store build a cursor
 * for a given transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBCategoryCursor extends Cursor<DBCategory> {
    /**
     * Shared id getter from DBCategory_, so getId reads the id only from objectId, the same way
     * the metadata class does.
     */
    private static final DBCategory_.DBCategoryIdGetter ID_GETTER = DBCategory_.__ID_GETTER;

    /**
     * These are model property ids, not ordinals; for example source resolves to 17 even though it
     * is the fourth property. Each collect call passes one of them to say which field a value
     * belongs to.
     */
    private final static int __ID_id = DBCategory_.id.id;
    private final static int __ID_libraryBookId = DBCategory_.libraryBookId.id;
    private final static int __ID_source = DBCategory_.source.id;
    private final static int __ID_title = DBCategory_.title.id;
    private final static int __ID_contentType = DBCategory_.contentType.id;
    private final static int __ID_displayHome = DBCategory_.displayHome.id;
    private final static int __ID_deeplinkAliases = DBCategory_.deeplinkAliases.id;
    private final static int __ID_disciplineId = DBCategory_.disciplineId.id;
    private final static int __ID_chapterId = DBCategory_.chapterId.id;
    private final static int __ID_autoVisibility = DBCategory_.autoVisibility.id;
    private final static int __ID_customerInfoId = DBCategory_.customerInfoId.id;
    private final static int __ID_rawJson = DBCategory_.rawJson.id;
    private final static int __ID_hasPost = DBCategory_.hasPost.id;
    private final static int __ID_hasQuiz = DBCategory_.hasQuiz.id;
    private final static int __ID_children = DBCategory_.children.id;
    private final static int __ID_categoriesDescendants = DBCategory_.categoriesDescendants.id;
    private final static int __ID_updatedAt = DBCategory_.updatedAt.id;
    private final static int __ID_studyContent = DBCategory_.studyContent.id;

    public DBCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCategory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBCategory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     *
     * @return The ID of the entity within its box.
     */
    @Override
    public final long put(DBCategory entity) {
        // The two string lists are written first. This first call carries PUT_FLAG_FIRST, so the
        // store starts a new write that the later calls join. Passing property id 0 tells the
        // store to skip the slot, which is how a null list is left unwritten.
        List<String> deeplinkAliases = entity.getDeeplinkAliases();
        int __id7 = deeplinkAliases != null ? __ID_deeplinkAliases : 0;
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id7, deeplinkAliases);
        List<String> children = entity.getChildren();
        int __id12 = children != null ? __ID_children : 0;
        collectStringList(cursor, 0, 0, __id12, children);
        // Strings go four at a time through collect400000. The key argument stays 0 here because
        // only the final call supplies the object id.
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String source = entity.getSource();
        int __id3 = source != null ? __ID_source : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? __ID_title : 0;
        collect400000(cursor, 0, 0, __id, id, __id2, libraryBookId, __id3, source, __id4, title);
        String contentType = entity.getContentType();
        int __id5 = contentType != null ? __ID_contentType : 0;
        String disciplineId = entity.getDisciplineId();
        int __id15 = disciplineId != null ? __ID_disciplineId : 0;
        String chapterId = entity.getChapterId();
        int __id16 = chapterId != null ? __ID_chapterId : 0;
        String customerInfoId = entity.getCustomerInfoId();
        int __id17 = customerInfoId != null ? __ID_customerInfoId : 0;
        collect400000(cursor, 0, 0, __id5, contentType, __id15, disciplineId, __id16, chapterId, __id17, customerInfoId);
        String rawJson = entity.getRawJson();
        int __id6 = rawJson != null ? __ID_rawJson : 0;
        String categoriesDescendants = entity.getCategoriesDescendants();
        int __id9 = categoriesDescendants != null ? __ID_categoriesDescendants : 0;
        String updatedAt = entity.getUpdatedAt();
        int __id10 = updatedAt != null ? __ID_updatedAt : 0;
        // Boxed Boolean fields get id 0 when they are null. The nested ternaries in the final call
        // test that id before unboxing, so a null flag is skipped instead of throwing a
        // NullPointerException.
        Boolean displayHome = entity.getDisplayHome();
        int __id11 = displayHome != null ? __ID_displayHome : 0;
        Boolean autoVisibility = entity.getAutoVisibility();
        int __id14 = autoVisibility != null ? __ID_autoVisibility : 0;
        Boolean hasPost = entity.getHasPost();
        int __id13 = hasPost != null ? __ID_hasPost : 0;
        Boolean hasQuiz = entity.getHasQuiz();
        int __id8 = hasQuiz != null ? __ID_hasQuiz : 0;
        // The final call writes the remaining strings, an unused byte-array slot (id 0 with null),
        // and then the numeric slots, with booleans stored as 1 or 0. For example, hasPost == TRUE
        // passes its id and 1. studyContent is a primitive, so it is always written. getObjectId()
        // is the key; in ObjectBox a key of 0 asks the store to assign a new id.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __id6, rawJson, __id9, categoriesDescendants, __id10, updatedAt, 0, null, __id11, __id11 != 0 ? displayHome ? 1 : 0 : 0, __id14, __id14 != 0 ? autoVisibility ? 1 : 0 : 0, __id13, __id13 != 0 ? hasPost ? 1 : 0 : 0, __id8, __id8 != 0 ? hasQuiz ? 1 : 0 : 0, __ID_studyContent, entity.getStudyContent() ? 1 : 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a later put of the same object updates this row
        // instead of inserting another.
        entity.setObjectId(__assignedId);

        return __assignedId;
    }

    /**
     * Builds this cursor from a transaction and native cursor handle. DBCategory_ hands out a
     * single instance through getCursorFactory.
     */
    static final class Factory implements CursorFactory<DBCategory> {
        @Override
        public Cursor<DBCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCategoryCursor(tx, cursor, boxStore);
        }
    }
}
