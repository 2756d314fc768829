/*
 * Writes DBTrophy objects into the store. The entity has seventeen nullable strings, more than one
 * collect call accepts. put therefore sends them four at a time through collect400000 and finishes
 * with collect313311, which carries the last string, the numeric and boolean fields and the
 * objectId. The calls must run in this order on the same cursor: the first carries PUT_FLAG_FIRST,
 * the middle ones carry no flag and the last carries PUT_FLAG_COMPLETE. Only the last call returns
 * the stored id.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR
 * Transaction access object to query the DB.
 */
public final class DBTrophyCursor extends Cursor<DBTrophy> {

    /**
     * Property ids are read once from DBTrophy_, so each collect call can label its values without
     * touching the Property objects.
     */
    private final static DBTrophy_.DBTrophyIdGetter ID_GETTER = DBTrophy_.__ID_GETTER;

    private final static int __ID_id = DBTrophy_.id.id;
    private final static int __ID_fromYear = DBTrophy_.fromYear.id;
    private final static int __ID_title = DBTrophy_.title.id;
    private final static int __ID_shortTitle = DBTrophy_.shortTitle.id;
    private final static int __ID_subtitle = DBTrophy_.subtitle.id;
    private final static int __ID_description = DBTrophy_.description.id;
    private final static int __ID_iconMediaId = DBTrophy_.iconMediaId.id;
    private final static int __ID_type = DBTrophy_.type.id;
    private final static int __ID_typeTitle = DBTrophy_.typeTitle.id;

    private final static int __ID_challengeGroup = DBTrophy_.challengeGroup.id;
    private final static int __ID_challengeTitle = DBTrophy_.challengeTitle.id;
    private final static int __ID_challengeId = DBTrophy_.challengeId.id;
    /**
     * order is numeric. It is sent in a numeric slot of the final call, not with the strings of
     * this group.
     */
    private final static int __ID_order = DBTrophy_.order.id;

    private final static int __ID_buttonLabel = DBTrophy_.buttonLabel.id;
    private final static int __ID_buttonDeeplink = DBTrophy_.buttonDeeplink.id;
    private final static int __ID_winDate = DBTrophy_.winDate.id;
    private final static int __ID_winText = DBTrophy_.winText.id;

    /**
     * progress, threshold and the two booleans get no null check. They are always sent with their
     * own ids in the final call and are never skipped.
     */
    private final static int __ID_progress = DBTrophy_.progress.id;
    private final static int __ID_threshold = DBTrophy_.threshold.id;
    private final static int __ID_appEventTrigger = DBTrophy_.appEventTrigger.id;
    private final static int __ID_displayedAfterWon = DBTrophy_.displayedAfterWon.id;
    private final static int __ID_hasPendingBadge = DBTrophy_.hasPendingBadge.id;

    public DBTrophyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBTrophy_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBTrophy entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBTrophy entity) {

		int __id2;
        int __id3;
        int __id4;
        int __id5;
        String id = entity.getId();
        // Every string follows the same rule: a null value gets property id 0 and its slot is
        // ignored.
        __id2 = id != null ? __ID_id : 0;
        String fromYear = entity.getFromYear();
        __id3 = fromYear != null ? __ID_fromYear : 0;
        String title = entity.getTitle();
        __id4 = title != null ? __ID_title : 0;
        String shortTitle = entity.getShortTitle();
        __id5 = shortTitle != null ? __ID_shortTitle : 0;
        // The key is 0 here because the objectId is supplied only in the closing collect313311
        // call. PUT_FLAG_FIRST opens the put, so this call must stay first.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id3, fromYear, __id4, title, __id5, shortTitle);

		int __id6;
        int __id7;
        int __id8;
        int __id9;
        String subtitle = entity.getSubtitle();
        __id6 = subtitle != null ? __ID_subtitle : 0;
        String description = entity.getDescription();
        __id7 = description != null ? __ID_description : 0;
        String iconMediaId = entity.getIconMediaId();
        __id8 = iconMediaId != null ? __ID_iconMediaId : 0;
        String type = entity.getType();
        __id9 = type != null ? __ID_type : 0;
        // The middle batches pass no flag; they add properties to the put opened above.
        collect400000(cursor, 0, 0, __id6, subtitle, __id7, description, __id8, iconMediaId, __id9, type);

		int __id10;
        int __id11;
        int __id12;
        int __id13;
        String typeTitle = entity.getTypeTitle();
        __id10 = typeTitle != null ? __ID_typeTitle : 0;
        String challengeGroup = entity.getChallengeGroup();
        __id11 = challengeGroup != null ? __ID_challengeGroup : 0;
        String challengeTitle = entity.getChallengeTitle();
        __id12 = challengeTitle != null ? __ID_challengeTitle : 0;
        String challengeId = entity.getChallengeId();
        __id13 = challengeId != null ? __ID_challengeId : 0;
        collect400000(cursor, 0, 0, __id10, typeTitle, __id11, challengeGroup, __id12, challengeTitle, __id13, challengeId);

		int __id14;
        int __id15;
        int __id16;
        int __id17;
        String buttonLabel = entity.getButtonLabel();
        __id14 = buttonLabel != null ? __ID_buttonLabel : 0;
        String buttonDeeplink = entity.getButtonDeeplink();
        __id15 = buttonDeeplink != null ? __ID_buttonDeeplink : 0;
        String winDate = entity.getWinDate();
        __id16 = winDate != null ? __ID_winDate : 0;
        String winText = entity.getWinText();
        __id17 = winText != null ? __ID_winText : 0;
        // These are strings 13 to 16, so after four batches sixteen of the seventeen strings have
        // been sent.
        collect400000(cursor, 0, 0, __id14, buttonLabel, __id15, buttonDeeplink, __id16, winDate, __id17, winText);

		int __id18;
        String appEventTrigger = entity.getAppEventTrigger();
        __id18 = appEventTrigger != null ? __ID_appEventTrigger : 0;
        // Closes the put with PUT_FLAG_COMPLETE and the entity's objectId, where 0 requests a new
        // id. The seventeenth string takes the first slot, progress, threshold and order take
        // numeric slots, and each boolean is sent as 1 or 0.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id18, appEventTrigger, 0, null, 0, null, 0, null,
                __ID_progress, entity.getProgress(),
                __ID_threshold, entity.getThreshold(),
                __ID_order, entity.getOrder(),
                __ID_displayedAfterWon, entity.getDisplayedAfterWon() ? 1 : 0,
                __ID_hasPendingBadge, entity.getHasPendingBadge() ? 1 : 0,
                0, 0, 0, 0, 0, 0);

		// Stores the assigned id on the entity so that a later put updates the same record.
		entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBTrophy> {
        @Override
        public Cursor<DBTrophy> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBTrophyCursor(tx, cursor, boxStore);
        }
    }
}
