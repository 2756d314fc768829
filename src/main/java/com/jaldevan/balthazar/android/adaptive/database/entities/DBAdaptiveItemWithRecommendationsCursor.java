/*
 * Writes DBAdaptiveItemWithRecommendations entities into ObjectBox with one native collect call,
 * passing each of its three string properties beside the property id published by
 * DBAdaptiveItemWithRecommendations_. The nested Factory lets the store build this cursor for a
 * transaction.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DB
 */
public final class DBAdaptiveItemWithRecommendationsCursor extends Cursor<DBAdaptiveItemWithRecommendations> {
    private final static DBAdaptiveItemWithRecommendations_.DBAdaptiveItemWithRecommendationsIdGetter ID_GETTER = DBAdaptiveItemWithRecommendations_.__ID_GETTER;

    /**
     * The native collect calls expect property ids, not ordinals, beside each value: here id is 2,
     * type 3 and rawJson 4.
     */
    private static final int __ID_id = DBAdaptiveItemWithRecommendations_.id.id;
    private static final int __ID_type  = DBAdaptiveItemWithRecommendations_.type.id;
    private static final int __ID_rawJson = DBAdaptiveItemWithRecommendations_.rawJson.id;

    public DBAdaptiveItemWithRecommendationsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAdaptiveItemWithRecommendations_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBAdaptiveItemWithRecommendations entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBAdaptiveItemWithRecommendations entity) {
        String id = entity.getId();
        // A slot id of 0 makes the native side skip that slot, so a null string is left unwritten.
        int __id3 = id != null ? __ID_id : 0;
        String type = entity.getType();
        int __id4 = type != null ? __ID_type : 0;
        String rawJson = entity.getRawJson();
        int __id5 = rawJson != null ? __ID_rawJson : 0;

        // All three strings fit in one call, so it carries both PUT_FLAG_FIRST and
        // PUT_FLAG_COMPLETE. The byte-array, long, int, float and double slots are zeroed.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, id, __id4, type, __id5, rawJson,
                0, null, 0, 0,
                0, 0,
                0, 0,
                0, 0, 0, 0, 0, 0, 0,
                0, 0, 0);
        // Writing the returned id back lets a later put of the same object update its row.
        entity.setObjectId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBAdaptiveItemWithRecommendations> {
        @Override
        public Cursor<DBAdaptiveItemWithRecommendations> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBAdaptiveItemWithRecommendationsCursor(tx, cursor, boxStore);
        }
    }
}
