package com.jaldevan.balthazar.android.notifications.local.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor used by DBLocalNotification_.
 *
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
@SuppressWarnings("unused")
public final class DBLocalNotificationCursor extends Cursor<DBLocalNotification> {
    /**
     * The ids below are the schema ids from DBLocalNotification_, fetched once when the class
     * loads.
     */
    private final static DBLocalNotification_.DBLocalNotificationIdGetter ID_GETTER = DBLocalNotification_.__ID_GETTER;

    private final static int __ID_id = DBLocalNotification_.id.id;
    private final static int __ID_typeIdentifier = DBLocalNotification_.typeIdentifier.id;
    private final static int __ID_objectIds = DBLocalNotification_.objectIds.id;
    private final static int __ID_triggerTime = DBLocalNotification_.triggerTime.id;
    private final static int __ID_descriptionLabelParameter = DBLocalNotification_.descriptionLabelParameter.id;

    public DBLocalNotificationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLocalNotification_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBLocalNotification entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database and stores the assigned id on it.
     */
    @Override
    public long put(DBLocalNotification entity) {
        // Resolve standard values
        String vId = entity.id;
        // Fields are read directly rather than through getters; a null string gets id 0 and is
        // omitted.
        int __id_id = vId != null ? __ID_id : 0;
        String vTypeIdentifier = entity.typeIdentifier;
        int __id_typeIdentifier = vTypeIdentifier != null ? __ID_typeIdentifier : 0;
        String vObjectIds = entity.objectIds;
        int __id_objectIds = vObjectIds != null ? __ID_objectIds : 0;
        String vDescriptionLabelParameter = entity.descriptionLabelParameter;
        int __id_descriptionLabelParameter = vDescriptionLabelParameter != null ? __ID_descriptionLabelParameter : 0;

        // Flush pre-collection of standard string properties. Must be after resolving standard values.
        collect400000(
                this.cursor,
                0,
                PUT_FLAG_FIRST,
                __id_id,
                vId,
                __id_typeIdentifier,
                vTypeIdentifier,
                __id_objectIds,
                vObjectIds,
                __id_descriptionLabelParameter,
                vDescriptionLabelParameter);

        // Resolve standard values
        long vTriggerTime = entity.triggerTime;

        // Flush remaining standard values and complete the put.
        entity.objectId = collect004000(
                this.cursor,
                entity.objectId,
                PUT_FLAG_COMPLETE,
                __ID_triggerTime,
                vTriggerTime,
                0,
                0L,
                0,
                0L,
                0,
                0L);
        // The id returned is the one just stored on the entity.
        return entity.objectId;
    }

    /** Creates cursors for DBLocalNotification. */
    static final class Factory implements CursorFactory<DBLocalNotification> {
        @Override
        public Cursor<DBLocalNotification> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new DBLocalNotificationCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
