/*
 * Writes a DBLibraryBook into the ObjectBox store through a native cursor. It reads each field
 * from the entity and hands the values to the native side in batched collect calls. A slot gets
 * property id 0 when its value is null, so nothing is written for it. The first batch opens the
 * put, the middle batches pass object id 0, and the last batch passes the entity's objectId and
 * returns the id the store settled on, which is copied back onto the entity. ObjectBox builds
 * these cursors through the nested Factory that DBLibraryBook_ exposes.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;
import java.util.Map;

public final class DBLibraryBookCursor extends Cursor<DBLibraryBook> {
    /**
     * Turns the labels map into the String the labels column holds; each cursor instance has its
     * own converter.
     */
    private final DataMapConverter labelsConverter = new DataMapConverter();

    /**
     * Shared with DBLibraryBook_, so getId and the metadata both resolve the entity's objectId the
     * same way.
     */
    private static final DBLibraryBook_.DBLibraryBookIdGetter ID_GETTER = DBLibraryBook_.__ID_GETTER;

    /**
     * These are model property ids, not ordinals; for example, isExtraContent has ordinal 9 but id
     * 17, and the collect calls need the id.
     */
    private static final int __ID_id = DBLibraryBook_.id.id;
    private static final int __ID_title = DBLibraryBook_.title.id;
    private static final int __ID_icon = DBLibraryBook_.icon.id;
    private static final int __ID_colorCode = DBLibraryBook_.colorCode.id;
    private static final int __ID_description = DBLibraryBook_.description.id;
    private static final int __ID_content = DBLibraryBook_.content.id;
    private static final int __ID_subtitle = DBLibraryBook_.subtitle.id;
    private static final int __ID_shortTitle = DBLibraryBook_.shortTitle.id;
    private static final int __ID_isExtraContent = DBLibraryBook_.isExtraContent.id;
    private static final int __ID_isGift = DBLibraryBook_.isGift.id;
    private static final int __ID_unlockedByProducts = DBLibraryBook_.unlockedByProducts.id;
    private static final int __ID_gradeSimulatorFormId = DBLibraryBook_.gradeSimulatorFormId.id;
    private static final int __ID_gradeSimulatorConfigType = DBLibraryBook_.gradeSimulatorConfigType.id;
    private static final int __ID_gradeSimulatorButtonLabel = DBLibraryBook_.gradeSimulatorButtonLabel.id;
    private static final int __ID_premiumPackPopupCategoryId = DBLibraryBook_.premiumPackPopupCategoryId.id;
    private static final int __ID_premiumPackPopupTitle = DBLibraryBook_.premiumPackPopupTitle.id;
    private static final int __ID_premiumPackPopupMessage = DBLibraryBook_.premiumPackPopupMessage.id;
    private static final int __ID_labels = DBLibraryBook_.labels.id;
    private static final int __ID_purchasePlacement = DBLibraryBook_.purchasePlacement.id;

    public DBLibraryBookCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLibraryBook_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBLibraryBook entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBLibraryBook entity) {
        List<String> unlockedByProducts = entity.getUnlockedByProducts();
        // Id 0 marks a null list as absent, so the native side skips that slot.
        int __id10 = unlockedByProducts != null ? __ID_unlockedByProducts : 0;

        // Flag 1 opens the put. Object id 0 is passed because the real id is only given on the
        // closing call.
        collectStringList(cursor, 0, 1, __id10, unlockedByProducts);
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;

        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String icon = entity.getIcon();
        int __id3 = icon != null ? __ID_icon : 0;
        String colorCode = entity.getColorCode();
        int __id4 = colorCode != null ? __ID_colorCode : 0;
        // Each collect400000 call carries up to four String slots, so the sixteen String-valued
        // fields take four calls.
        collect400000(cursor, 0, 0, __id, id, __id2, title, __id3, icon, __id4, colorCode);

        String description = entity.getDescription();
        int __id5 = description != null ? __ID_description : 0;
        String content = entity.getContent();
        int __id6 = content != null ? __ID_content : 0;
        String subtitle = entity.getSubtitle();
        int __id7 = subtitle != null ? __ID_subtitle : 0;
        String shorTitle = entity.getShortTitle();
        int __id8 = shorTitle != null ? __ID_shortTitle : 0;
        collect400000(cursor, 0, 0, __id5, description, __id6, content, __id7, subtitle, __id8, shorTitle);
        String gradeFormId = entity.getGradeSimulatorFormId();
        int __id9 = gradeFormId != null ? __ID_gradeSimulatorFormId : 0;

        String gradeSimulatorConfig = entity.getGradeSimulatorConfigType();
        int __id11 = gradeSimulatorConfig != null ? __ID_gradeSimulatorConfigType : 0;

        String gradeSimulatorButtonLabel = entity.getGradeSimulatorButtonLabel();
        int __id12 = gradeSimulatorButtonLabel != null ? __ID_gradeSimulatorButtonLabel : 0;

        String premiumPackPopupId = entity.getPremiumPackPopupCategoryId();
        int __id13 = premiumPackPopupId != null ? __ID_premiumPackPopupCategoryId : 0;

        collect400000(cursor, 0, 0, __id9, gradeFormId, __id11, gradeSimulatorConfig, __id12, gradeSimulatorButtonLabel, __id13, premiumPackPopupId);
        String premiumPackPopupTitle = entity.getPremiumPackPopupTitle();
        int __id14 = premiumPackPopupTitle != null ? __ID_premiumPackPopupTitle : 0;

        String premiumPackPopupMessage = entity.getPremiumPackPopupMessage();
        int __id15 = premiumPackPopupMessage != null ? __ID_premiumPackPopupMessage : 0;

        Map<String, Object> labelsMap = entity.getLabels();
        int __id16 =  labelsMap != null ? __ID_labels : 0;

        String purchasePlacement = entity.getPurchasePlacement();
        int __id17 = purchasePlacement != null ? __ID_purchasePlacement : 0;

        // The map itself is never stored: labels holds its converted String, or stays null so that
        // the slot with id 0 is skipped.
        String labels = null;
        if (labelsMap != null) {
            labels = this.labelsConverter.convertToDatabaseValue(labelsMap);
        }

        collect400000(cursor, 0, 0, __id14, premiumPackPopupTitle, __id15, premiumPackPopupMessage, __id16, labels, __id17, purchasePlacement);
        // The closing call uses flag 2 and passes the current objectId, where 0 means ObjectBox
        // assigns a new id. It writes the two booleans as longs, 1 or 0, and the last two slots
        // use id 0 and carry nothing. For example, a gift book that is not extra content writes
        // isExtraContent=0 and isGift=1.
        long id2 = collect004000(cursor, entity.getObjectId(), 2,
                __ID_isExtraContent, entity.isExtraContent() ? 1 : 0,
                __ID_isGift, entity.isGift() ? 1 : 0,
                0, 0, 0, 0);

        // Keeping the returned id on the entity makes a later put update this object instead of
        // inserting another.
        entity.setObjectId(id2);
        return id2;
    }

    /**
     * DBLibraryBook_.__CURSOR_FACTORY holds the instance that ObjectBox calls to build a cursor
     * for a transaction.
     */
    static final class Factory implements CursorFactory<DBLibraryBook> {
        @Override
        public Cursor<DBLibraryBook> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBLibraryBookCursor(tx, cursor, boxStore);
        }
    }
}
