/*
 * Writes battle entities to the ObjectBox store. put sends the string id and rawJson with their
 * cached property ids in one native collect call, which both opens and completes the write and
 * returns the object id that is stored back on the entity.
 */
package com.jaldevan.balthazar.android.friends.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBBattleCursor extends Cursor<DBBattle> {
    private static final DBBattle_.DBBattleIdGetter ID_GETTER = DBBattle_.__ID_GETTER;
    private static final int __ID_id = DBBattle_.id.id;
    private static final int __ID_rawJson = DBBattle_.rawJson.id;

    public DBBattleCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBBattle_.__INSTANCE, boxStore);
    }

    public long getId(DBBattle entity) {
        return ID_GETTER.getId(entity);
    }

    public long put(DBBattle entity) {
        String id = entity.getId();
        // A null field gets property id 0, which leaves its slot unwritten.
        int __id = id != null ? __ID_id : 0;
        String rawJson = entity.getRawJson();
        int __id1 = rawJson != null ? __ID_rawJson : 0;
        // Flag 3 opens and completes the put in this single call, and only two string slots are
        // used.
        long id1 = collect313311(this.cursor, entity.getObjectId(), 3, __id, id, __id1, rawJson, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        entity.setObjectId(id1);
        return id1;
    }

    static final class Factory implements CursorFactory<DBBattle> {
        Factory() {
        }

        public Cursor<DBBattle> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBBattleCursor(tx, cursor, boxStore);
        }
    }
}
