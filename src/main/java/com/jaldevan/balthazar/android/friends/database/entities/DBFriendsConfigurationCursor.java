/*
 * Writes the friends configuration entity, an invitation URL and a share message, to the ObjectBox
 * store. put pairs each string with its cached property id and sends both in one native collect
 * call that returns the object id, which is written back onto the entity. The nested Factory gives
 * the store a cursor for a transaction.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBFriendsConfigurationCursor extends Cursor<DBFriendsConfiguration> {
    private static final DBFriendsConfiguration_.DBFriendsConfigurationIdGetter ID_GETTER = DBFriendsConfiguration_.__ID_GETTER;
    private static final int __ID_invitationUrl = DBFriendsConfiguration_.invitationUrl.id;
    private static final int __ID_invitationShareMessage = DBFriendsConfiguration_.invitationShareMessage.id;

    public DBFriendsConfigurationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFriendsConfiguration_.__INSTANCE, boxStore);
    }

    public long getId(DBFriendsConfiguration entity) {
        return ID_GETTER.getId(entity);
    }

    public long put(DBFriendsConfiguration entity) {
        String invitationUrl = entity.getInvitationUrl();
        // A null string gets property id 0, so its slot is skipped.
        int __id = invitationUrl != null ? __ID_invitationUrl : 0;
        String invitationShareMessage = entity.getInvitationShareMessage();
        int __id1 = invitationShareMessage != null ? __ID_invitationShareMessage : 0;
        // Flag 3 starts and completes the put in one call, and all numeric slots stay unused with
        // id 0.
        long id = collect313311(this.cursor, entity.getObjectId(), 3, __id, invitationUrl, __id1, invitationShareMessage, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        entity.setObjectId(id);
        return id;
    }

    static final class Factory implements CursorFactory<DBFriendsConfiguration> {
        Factory() {
        }

        public Cursor<DBFriendsConfiguration> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBFriendsConfigurationCursor(tx, cursor, boxStore);
        }
    }
}
