/*
 * Writes a DBAppEvent into the ObjectBox store by streaming its fields through a chain of native
 * collect calls on one cursor, then returns the object id. Each field's property id comes from
 * DBAppEvent_, and a null value is sent with id 0 so that field is left out of the record. The
 * first call carries flag 1 to start the record, the middle call flag 0, and the last call flag 2
 * with the object id to complete it, so the calls must stay in this order. The nested Factory is
 * what DBAppEvent_ uses to build one of these cursors per transaction.
 */
package com.jaldevan.balthazar.android.appEvents.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor class for DBAppEvent.
 */
@SuppressWarnings("unused")
public final class DBAppEventCursor extends Cursor<DBAppEvent> {

    /**
     * One converter per cursor turns the eventData map into the string that is stored; it is used
     * only inside put.
     */
    private final DataMapConverter eventDataConverter = new DataMapConverter();

    @Override
    public long getId(DBAppEvent entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBAppEvent entity) {
        String appId = entity.appId;
        // Property id 0 tells the collect call to skip the value, e.g. a null appId is sent with 0
        // instead of its id 2.
        int __id = appId != null ? __ID_appId : 0;

        String appVersion = entity.appVersion;
        int __id10 = appVersion != null ? __ID_appVersion : 0;

        String libraryBookId = entity.libraryBookId;
        int __id11 = libraryBookId != null ? __ID_libraryBookId : 0;

        String associatedModel = entity.associatedModel;
        int __id3 = associatedModel != null ? __ID_associatedModel : 0;

        // Starts the record (flag 1) with up to four strings; the key is 0 because the object id
        // is given only on the completing call.
        collect400000(cursor, 0, 1,
                __id, appId,
                __id10, appVersion,
                __id11, libraryBookId,
                __id3, associatedModel);


        String member = entity.member;
        int __id4 = member != null ? __ID_member : 0;

        String contentId = entity.contentId;
        int __id5 = contentId != null ? __ID_contentId : 0;

        String eventType = entity.eventType;
        int __id6 = eventType != null ? __ID_eventType : 0;

        Map<String, Object> eventData = entity.eventData;
        int __id7 = eventData != null ? __ID_eventData : 0;
        // The map is converted only when present, so a null map stores nothing for eventData
        // rather than a converted value.
        String eventDataEntityProperty = __id7 != 0 ? eventDataConverter.convertToDatabaseValue(eventData) : null;

        collect400000(cursor, 0, 0,
                __id4, member,
                __id5, contentId,
                __id6, eventType,
                __id7, eventDataEntityProperty);


        String eventDate = entity.eventDate;
        int __id8 = eventDate != null ? __ID_eventDate : 0;

        // The boolean goes into a long slot as 1 or 0.
        long isSynced = entity.isSynced ? 1 : 0;

        // Completes the record (flag 2) with the entity's current objectId; ObjectBox treats 0 as
        // a new object and returns a fresh id. After eventDate come two unused string slots, an
        // unused byte array, isSynced in the first long slot, then zeroed long, int, float and
        // double slots.
        long __insertedId = collect313311(cursor, entity.objectId,
                2, __id8, eventDate,
                0, null,
                0, null,
                0, null,
                __ID_isSynced, isSynced,
                0, 0,
                0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0);

        // Writing the id back lets a later put of the same instance update the record instead of
        // inserting a new one.
        entity.objectId = __insertedId;
        return __insertedId;
    }

    // Finish initialization of FlatBuffers IDs
    private static final DBAppEvent_.DBAppEventIdGetter ID_GETTER = DBAppEvent_.__ID_GETTER;
    /**
     * Property ids are read from DBAppEvent_, so appVersion resolves to 10, not to its position 2.
     */
    private final static int __ID_appId = DBAppEvent_.appId.id;
    private final static int __ID_appVersion = DBAppEvent_.appVersion.id;
    private final static int __ID_libraryBookId = DBAppEvent_.libraryBookId.id;
    private final static int __ID_associatedModel = DBAppEvent_.associatedModel.id;
    private final static int __ID_member = DBAppEvent_.member.id;
    private final static int __ID_contentId = DBAppEvent_.contentId.id;
    private final static int __ID_eventType = DBAppEvent_.eventType.id;
    private final static int __ID_eventData = DBAppEvent_.eventData.id;
    private final static int __ID_eventDate = DBAppEvent_.eventDate.id;
    private final static int __ID_isSynced = DBAppEvent_.isSynced.id;

    /**
     * Ties the native cursor handle to the DBAppEvent entity description.
     */
    public DBAppEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAppEvent_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<DBAppEvent> {
        @Override
        public Cursor<DBAppEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBAppEventCursor(tx, cursor, boxStore);
        }
    }
}
