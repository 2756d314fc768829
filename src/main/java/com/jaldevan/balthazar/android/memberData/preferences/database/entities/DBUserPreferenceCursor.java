/*
 * Writes DBUserPreference objects into ObjectBox in two native calls. The first sends member,
 * name, title, description and the value turned into bytes by a FlexObjectConverter. The second
 * sends type and the two booleans, completes the put and yields the id. Property ids and the id
 * getter come from DBUserPreference_, whose Factory creates this cursor per transaction.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.converter.FlexObjectConverter;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor used by DBUserPreference_.
 *
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
@SuppressWarnings("unused")
public final class DBUserPreferenceCursor extends Cursor<DBUserPreference> {
    /**
     * The same getter instance DBUserPreference_ returns from getIdGetter.
     */
    private final static DBUserPreference_.DBUserPreferenceIdGetter ID_GETTER = DBUserPreference_.__ID_GETTER;

    /**
     * Property ids differ from ordinals in this entity, e.g. title has ordinal 3 but id 6, and
     * value ordinal 7 but id 4; only the ids are valid in collect calls.
     */
    private final static int __ID_member = DBUserPreference_.member.id;
    private final static int __ID_name = DBUserPreference_.name.id;
    private final static int __ID_title = DBUserPreference_.title.id;
    private final static int __ID_description = DBUserPreference_.description.id;
    private final static int __ID_type = DBUserPreference_.type.id;
    private final static int __ID_isLocked = DBUserPreference_.isLocked.id;
    private final static int __ID_value = DBUserPreference_.value.id;
    private final static int __ID_isSynced = DBUserPreference_.isSynced.id;

    public DBUserPreferenceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Ties the native cursor to the shared DBUserPreference_ metadata.
        super(tx, cursor, DBUserPreference_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBUserPreference entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the database and stores the assigned id on it.
     */
    @Override
    public long put(DBUserPreference entity) {
        // Resolve converted properties
        Object valueRaw = entity.getValue();
        // A null value skips the converter and stays null; any other object becomes a byte array
        // for the first call's byte slot.
        byte[] valueUsed = valueRaw == null ? null : valueConverter.convertToDatabaseValue(valueRaw);

        // Resolve standard values
        String vMember = entity.getMember();
        // A null string gets id 0, so that property is left out of the put rather than written.
        int __id_member = vMember != null ? __ID_member : 0;
        String vName = entity.getName();
        int __id_name = vName != null ? __ID_name : 0;
        String vTitle = entity.getTitle();
        int __id_title = vTitle != null ? __ID_title : 0;
        String vDescription = entity.getDescription();
        int __id_description = vDescription != null ? __ID_description : 0;
        // Decided from the raw object, like the converter step, so a null value is sent with id 0
        // and the two stay consistent.
        int __id_value = valueRaw != null ? __ID_value : 0;

        // Flush pre-collection of converted and standard string properties. Must be after resolving standard values.
        collect430000(
                this.cursor,
                0,
                PUT_FLAG_FIRST,
                __id_member,
                vMember,
                __id_name,
                vName,
                __id_title,
                vTitle,
                __id_description,
                vDescription,
                __id_value,
                valueUsed,
                0,
                null,
                0,
                null);

        // Resolve standard values
        String vType = entity.getType();
        // type goes into the second call because the first call's four string slots are taken by
        // member, name, title and description.
        int __id_type = vType != null ? __ID_type : 0;
        // Primitive booleans are always written, each in a long slot as 1 or 0.
        boolean vIsLocked = entity.isLocked();
        boolean vIsSynced = entity.isSynced();

        // Flush remaining standard values and complete the put.
        entity.objectId = collect313311(
                this.cursor,
                entity.objectId,
                PUT_FLAG_COMPLETE,
                __id_type,
                vType,
                0,
                null,
                0,
                null,
                0,
                null,
                __ID_isLocked,
                vIsLocked ? 1L : 0L,
                __ID_isSynced,
                vIsSynced ? 1L : 0L,
                0,
                0L,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0.0F,
                0,
                0.0);
        // Holds the id the completing call returned: the existing one, or a new one when objectId
        // was 0.
        return entity.objectId;
    }

    /**
     * A field initializer, so it runs during construction, before any put uses it, even though it
     * sits below put; each cursor gets its own converter.
     */
    private final FlexObjectConverter valueConverter = new FlexObjectConverter();

    /** Creates cursors for DBUserPreference. */
    static final class Factory implements CursorFactory<DBUserPreference> {
        @Override
        public Cursor<DBUserPreference> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            // Called by the store per transaction to create a new cursor.
            return new DBUserPreferenceCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
