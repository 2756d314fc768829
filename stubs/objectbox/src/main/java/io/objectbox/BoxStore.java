// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// The objects live in memory per store directory (see internal/InMemoryStore); they outlive close() within the
// process and are dropped by deleteAllFiles().
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import io.objectbox.internal.InMemoryStore;

public class BoxStore implements Closeable {
    public static final String IN_MEMORY_PREFIX = "memory:";
    public static final String JNI_VERSION = "5.1.0-in-memory";

    private static final AtomicLong NEXT_TX = new AtomicLong(1);
    private static BoxStore defaultStore;

    private final File directory;
    private final InMemoryStore data;
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final ExecutorService threadPool;
    private volatile boolean closed;

    BoxStore(BoxStoreBuilder builder, File directory) {
        this.directory = directory;
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
        this.data = InMemoryStore.open(directory);
        this.threadPool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ObjectBox-" + directory.getName());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static synchronized boolean clearDefaultStore() {
        boolean existed = defaultStore != null;
        defaultStore = null;
        return existed;
    }

    public static String getVersionNative() {
        return JNI_VERSION;
    }

    /** Not a method of the library: the rows of this store. */
    public InMemoryStore internalStore() {
        checkOpen();
        return data;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    public Collection<Class<?>> getAllEntityClasses() {
        return entityInfos.keySet();
    }

    public int getEntityTypeIdOrThrow(Class<?> entityClass) {
        EntityInfo<?> info = entityInfos.get(entityClass);
        if (info == null) {
            throw new io.objectbox.exception.DbSchemaException("No entity registered for " + entityClass);
        }
        return info.getEntityId();
    }

    public Transaction beginTx() {
        checkOpen();
        return new Transaction(this, NEXT_TX.getAndIncrement(), 0);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        threadPool.shutdown();
        InMemoryStore.closed(directory);
    }

    public boolean deleteAllFiles() {
        if (!isClosed()) {
            throw new IllegalStateException("Store must be closed");
        }
        return deleteAllFiles(directory);
    }

    public static boolean deleteAllFiles(File objectStoreDirectory) {
        if (InMemoryStore.isOpen(objectStoreDirectory)) {
            throw new IllegalStateException("Cannot delete files: store is still open");
        }
        boolean hadData = InMemoryStore.delete(objectStoreDirectory);
        boolean hadFiles = deleteRecursively(objectStoreDirectory);
        return hadData || hadFiles;
    }

    public static boolean deleteAllFiles(Object androidContext, String customDbNameOrNull) {
        File base = new File(BoxStoreBuilder.filesDir(androidContext), "objectbox");
        String dbName = customDbNameOrNull != null ? customDbNameOrNull : BoxStoreBuilder.DEFAULT_NAME;
        return deleteAllFiles(new File(base, dbName));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, entityClass, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    public void runInTx(Runnable runnable) {
        internalStore().inTx(() -> {
            runnable.run();
            return null;
        });
    }

    public void runInReadTx(Runnable runnable) {
        runInTx(runnable);
    }

    public <T> T callInReadTx(Callable<T> callable) {
        return callInTxNoException(callable);
    }

    public <R> R callInTx(Callable<R> callable) throws Exception {
        try {
            return internalStore().inTx(callable);
        } catch (RuntimeException e) {
            if (e.getClass() == RuntimeException.class && e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    public <R> R callInTxNoException(Callable<R> callable) {
        return internalStore().inTx(callable);
    }

    public <R> void callInTxAsync(Callable<R> callable, TxCallback<R> callback) {
        threadPool.submit(() -> {
            try {
                R result = callInTx(callable);
                if (callback != null) {
                    callback.txFinished(result, null);
                }
            } catch (Throwable failure) {
                if (callback != null) {
                    callback.txFinished(null, failure);
                }
            }
        });
    }

    public void closeThreadResources() {
    }
}
