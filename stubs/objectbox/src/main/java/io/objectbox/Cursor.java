// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// The generated cursors hand the values of a put to the collect* calls below (property id 0 = value left out);
// the call that carries PUT_FLAG_COMPLETE stores the row and returns its id: a new id from the entity's sequence
// for key 0, else the given key.
package io.objectbox;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.objectbox.internal.InMemoryStore;

/**
 * The library runs the collect* calls natively. Here they look the cursor up by its handle in a
 * static map, which holds it from construction until close, and gather each put's values into a
 * Java map that the completing call stores in the in-memory store. A handle with no open cursor
 * gives IllegalStateException.
 */
public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    private static final Map<Long, Cursor<?>> OPEN_CURSORS = new ConcurrentHashMap<>();

    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    protected boolean closed;

    private Map<Integer, Object> pending = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        if (tx == null) {
            throw new IllegalArgumentException("Transaction is null");
        }
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        OPEN_CURSORS.put(cursor, this);
    }

    public abstract long put(T entity);

    protected abstract long getId(T entity);

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            OPEN_CURSORS.remove(cursor);
        }
    }

    // ---- what the generated cursors call ----

    private static Cursor<?> of(long handle) {
        Cursor<?> c = OPEN_CURSORS.get(handle);
        if (c == null) {
            throw new IllegalStateException("Cursor is closed");
        }
        return c;
    }

    private long collect(int flags, long keyId, Object... idsAndValues) {
        if ((flags & PUT_FLAG_FIRST) != 0) {
            pending = new HashMap<>();
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int propertyId = (Integer) idsAndValues[i];
            if (propertyId != 0) {
                pending.put(propertyId, idsAndValues[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return keyId;
        }
        Map<Integer, Object> row = pending;
        pending = new HashMap<>();
        // The library's native collect writes into its database file. Here the completed row goes
        // into the in-memory table inside inTx. For example, with lastId 5, key 0 stores row 6 and
        // raises lastId to 6, and key 3 replaces or adds row 3. Key 9 throws because it is past
        // the sequence and is not yet a row.
        return boxStoreForEntities.internalStore().inTx(() -> {
            InMemoryStore.Table table = boxStoreForEntities.internalStore().table(entityInfo.getEntityId());
            long id = keyId;
            if (id == 0) {
                id = ++table.lastId;
            } else if (id > table.lastId && !table.rows.containsKey(id)) {
                throw new IllegalArgumentException("ID is higher or equal to internal ID sequence: " + id
                        + " (vs. " + (table.lastId + 1) + "). Use ID 0 (zero) to insert new objects.");
            }
            row.put(entityInfo.getIdProperty().id, id);
            table.rows.put(id, row);
            return id;
        });
    }

    private static Object str(String value) {
        return value;
    }

    protected static long collect313311(long cursor, long keyId, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3,
                                        int idInt1, int valueInt1, int idInt2, int valueInt2,
                                        int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return of(cursor).collect(flags, keyId,
                idStr1, str(valueStr1), idStr2, str(valueStr2), idStr3, str(valueStr3),
                idBA1, valueBA1 == null ? null : valueBA1.clone(),
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, (long) valueInt1, idInt2, (long) valueInt2, idInt3, (long) valueInt3,
                idFloat1, (double) valueFloat1, idDouble1, valueDouble1);
    }

    protected static long collect430000(long cursor, long keyId, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4,
                                        int idBA1, byte[] valueBA1, int idBA2, byte[] valueBA2,
                                        int idBA3, byte[] valueBA3) {
        return of(cursor).collect(flags, keyId,
                idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4,
                idBA1, valueBA1 == null ? null : valueBA1.clone(),
                idBA2, valueBA2 == null ? null : valueBA2.clone(),
                idBA3, valueBA3 == null ? null : valueBA3.clone());
    }

    protected static long collect400000(long cursor, long keyId, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return of(cursor).collect(flags, keyId,
                idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
    }

    protected static long collect002033(long cursor, long keyId, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idFloat1, float valueFloat1, int idFloat2, float valueFloat2,
                                        int idFloat3, float valueFloat3,
                                        int idDouble1, double valueDouble1, int idDouble2, double valueDouble2,
                                        int idDouble3, double valueDouble3) {
        return of(cursor).collect(flags, keyId,
                idLong1, valueLong1, idLong2, valueLong2,
                idFloat1, (double) valueFloat1, idFloat2, (double) valueFloat2, idFloat3, (double) valueFloat3,
                idDouble1, valueDouble1, idDouble2, valueDouble2, idDouble3, valueDouble3);
    }

    protected static long collect004000(long cursor, long keyId, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return of(cursor).collect(flags, keyId,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idLong4, valueLong4);
    }

    protected static long collectStringList(long cursor, long keyId, int flags, int idStringList,
                                            List<String> stringList) {
        return of(cursor).collect(flags, keyId, idStringList,
                stringList == null ? null : new ArrayList<>(stringList));
    }
}
