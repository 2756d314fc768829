/*
 * Writes a DBMyFutureBox into ObjectBox through five native collect calls on one cursor and
 * returns the object id ObjectBox assigns or keeps. Values come from the entity's getters and
 * property ids from DBMyFutureBox_, and a null string or list is sent with id 0 so it is skipped.
 * The children list starts the record with flag 1, two calls of four strings and one mixed call
 * follow with flag 0, and the last call passes the objectId with flag 2 to complete it, so this
 * order must hold. Booleans are written as 1 or 0.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor class for DBMyFutureBox.
 */
@SuppressWarnings("unused")
public final class DBMyFutureBoxCursor extends Cursor<DBMyFutureBox> {
    @Override
    public long getId(DBMyFutureBox entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBMyFutureBox entity) {
        List<String> children = entity.getChildren();
        int __id14 = children != null ? __ID_children : 0;
        // Flag 1 begins the record; every later call adds to it until the completing one.
        collectStringList(cursor, 0, 1, __id14, children);

        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String source = entity.getSource();
        int __id2 = source != null ? __ID_source : 0;

        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String icon = entity.getIcon();
        int __id4 = icon != null ? __ID_icon : 0;

        // Flag 0 means neither first nor last, so no key is passed.
        collect400000(cursor, 0, 0, __id, id, __id2, source, __id3, title, __id4, icon);

        String type = entity.getType();
        int __id5 = type != null ? __ID_type : 0;
        String description = entity.getDescription();
        int __id6 = description != null ? __ID_description : 0;

        String backgroundColorCode = entity.getBackgroundColorCode();
        int __id7 = backgroundColorCode != null ? __ID_backgroundColorCode : 0;
        String appEventSectionId = entity.getAppEventSectionId();
        int __id8 = appEventSectionId != null ? __ID_appEventSectionId : 0;

        // Second batch of four strings, under the same null rule.
        collect400000(cursor, 0, 0, __id5, type, __id6, description, __id7, backgroundColorCode, __id8, appEventSectionId);

        String emptyMessage = entity.getEmptyMessage();
        int __id9 = emptyMessage != null ? __ID_emptyMessage : 0;
        String deeplink = entity.getDeeplink();
        int __id10 = deeplink != null ? __ID_deeplink : 0;

        String libraryBookId = entity.getLibraryBookId();
        int __id11 = libraryBookId != null ? __ID_libraryBookId : 0;

        // Three strings and an unused byte array, then initialDisplayCount, hidden and
        // doNotShuffleChildren in the three long slots and needsSubscription, displayCareerBasket
        // and isRoot in the three int slots; float and double slots are zero. Key and flags are 0,
        // so its return value is not used.
        collect313311(cursor, 0, 0,
                __id9, emptyMessage,
                __id10, deeplink,
                __id11, libraryBookId,
                0, null,
                __ID_initialDisplayCount, entity.getInitialDisplayCount(),
                __ID_hidden, entity.getHidden() ? 1 : 0,
                __ID_doNotShuffleChildren, entity.getDoNotShuffleChildren() ? 1 : 0,
                __ID_needsSubscription, entity.getNeedsSubscription() ? 1 : 0,
                __ID_displayCareerBasket, entity.getDisplayCareerBasket() ? 1 : 0,
                __ID_isRoot, entity.isRoot() ? 1 : 0, 0, 0, 0, 0);

        // Completes the record with isFooter in the first of four long slots; an objectId of 0
        // gets a new id from ObjectBox.
        long __insertedId = collect004000(cursor, entity.getObjectId(), 2,
                __ID_isFooter, entity.isFooter() ? 1 : 0,
                0, 0,
                0, 0,
                0, 0);

        // Written back so a later put of this instance updates the same record.
        entity.setObjectId(__insertedId);
        return __insertedId;
    }

    // Finish initialization of FlatBuffers IDs
    private static final DBMyFutureBox_.DBMyFutureBoxIdGetter ID_GETTER = DBMyFutureBox_.__ID_GETTER;
    /**
     * Property ids from DBMyFutureBox_, resolved once when the class loads.
     */
    private final static int __ID_id = DBMyFutureBox_.id.id;
    private final static int __ID_source = DBMyFutureBox_.source.id;
    private final static int __ID_title = DBMyFutureBox_.title.id;
    private final static int __ID_icon = DBMyFutureBox_.icon.id;
    private final static int __ID_type = DBMyFutureBox_.type.id;
    private final static int __ID_description = DBMyFutureBox_.description.id;
    private final static int __ID_backgroundColorCode = DBMyFutureBox_.backgroundColorCode.id;
    private final static int __ID_appEventSectionId = DBMyFutureBox_.appEventSectionId.id;
    private final static int __ID_emptyMessage = DBMyFutureBox_.emptyMessage.id;
    private final static int __ID_deeplink = DBMyFutureBox_.deeplink.id;
    private final static int __ID_libraryBookId = DBMyFutureBox_.libraryBookId.id;
    private final static int __ID_hidden = DBMyFutureBox_.hidden.id;
    private final static int __ID_children = DBMyFutureBox_.children.id;
    private final static int __ID_doNotShuffleChildren = DBMyFutureBox_.doNotShuffleChildren.id;
    private final static int __ID_initialDisplayCount = DBMyFutureBox_.initialDisplayCount.id;
    private final static int __ID_needsSubscription = DBMyFutureBox_.needsSubscription.id;
    private final static int __ID_displayCareerBasket = DBMyFutureBox_.displayCareerBasket.id;
    private final static int __ID_isRoot = DBMyFutureBox_.isRoot.id;
    private final static int __ID_isFooter = DBMyFutureBox_.isFooter.id;

    /**
     * Ties the native cursor handle to the DBMyFutureBox entity description.
     */
    public DBMyFutureBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMyFutureBox_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<DBMyFutureBox> {
        @Override
        public Cursor<DBMyFutureBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBMyFutureBoxCursor(tx, cursor, boxStore);
        }
    }
}
