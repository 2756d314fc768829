// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// Not a class of the library: the rows of one store directory, kept in memory for the life of the process.
// A row maps each property id to its stored value: Long for bool/byte/short/char/int/long/Date, Double for
// float/double, String, byte[], List<String> for string lists (as the native store holds them). Every read and
// write runs under the store's lock; a write transaction that throws leaves the rows as they were before it.
package io.objectbox.internal;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

public final class InMemoryStore {
    private static final Map<String, InMemoryStore> BY_DIRECTORY = new HashMap<>();
    private static final Set<String> OPEN_DIRECTORIES = new HashSet<>();

    public static final class Table {
        public long lastId;
        public TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();

        Table copy() {
            Table copy = new Table();
            copy.lastId = lastId;
            copy.rows = new TreeMap<>(rows);
            return copy;
        }
    }

    private final ReentrantLock lock = new ReentrantLock();
    private Map<Integer, Table> tables = new HashMap<>();

    public static String key(File directory) {
        try {
            return directory.getCanonicalPath();
        } catch (IOException e) {
            return directory.getAbsolutePath();
        }
    }

    /** Opens the rows kept for this directory (the same rows after a close and a reopen). */
    public static synchronized InMemoryStore open(File directory) {
        String key = key(directory);
        if (OPEN_DIRECTORIES.contains(key)) {
            throw new IllegalStateException("Another BoxStore is still open for this directory: " + key
                    + ". Hint: for most apps it's recommended to keep a BoxStore for the app's life time.");
        }
        OPEN_DIRECTORIES.add(key);
        InMemoryStore store = BY_DIRECTORY.get(key);
        if (store == null) {
            store = new InMemoryStore();
            BY_DIRECTORY.put(key, store);
        }
        return store;
    }

    public static synchronized void closed(File directory) {
        OPEN_DIRECTORIES.remove(key(directory));
    }

    public static synchronized boolean isOpen(File directory) {
        return OPEN_DIRECTORIES.contains(key(directory));
    }

    /** Drops the rows kept for this directory; true if there were any. */
    public static synchronized boolean delete(File directory) {
        return BY_DIRECTORY.remove(key(directory)) != null;
    }

    public Table table(int entityId) {
        Table table = tables.get(entityId);
        if (table == null) {
            table = new Table();
            tables.put(entityId, table);
        }
        return table;
    }

    /** Runs the call under the store's lock; if the outermost call throws, its changes are undone. */
    public <R> R inTx(Callable<R> callable) {
        lock.lock();
        boolean outermost = lock.getHoldCount() == 1;
        Map<Integer, Table> snapshot = null;
        if (outermost) {
            snapshot = new HashMap<>();
            for (Map.Entry<Integer, Table> entry : tables.entrySet()) {
                snapshot.put(entry.getKey(), entry.getValue().copy());
            }
        }
        try {
            return callable.call();
        } catch (RuntimeException | Error e) {
            if (outermost) {
                tables = snapshot;
            }
            throw e;
        } catch (Exception e) {
            if (outermost) {
                tables = snapshot;
            }
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }
}
