// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Build resolves the directory (directory if set, else the name, by default objectbox, under
 * baseDirectory when androidContext set one), creates it and hands it with this builder to
 * BoxStore; maxReaders, maxSizeInKByte, usePreviousCommit, debugFlags and queryAttempts ignore
 * their arguments in this stub, while the library applies them to the native store it opens.
 */
public class BoxStoreBuilder {
    public static final String DEFAULT_NAME = "objectbox";
    public static final int DEFAULT_MAX_DB_SIZE_KBYTE = 1024 * 1024;

    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    File directory;
    File baseDirectory;
    String name;

    public BoxStoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
    }

    public BoxStoreBuilder name(String name) {
        if (directory != null) {
            throw new IllegalArgumentException("Already has directory, cannot assign name");
        }
        if (name.contains("/") || name.contains("\\")) {
            throw new IllegalArgumentException("Name may not contain (back) slashes. Use baseDirectory() or directory() to configure alternative directories");
        }
        this.name = name;
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        if (directory != null) {
            throw new IllegalArgumentException("Already has directory, cannot assign Android context");
        }
        this.baseDirectory = new File(filesDir(context), "objectbox");
        return this;
    }

    static File filesDir(Object context) {
        try {
            Object appContext = context.getClass().getMethod("getApplicationContext").invoke(context);
            Object target = appContext != null ? appContext : context;
            return (File) target.getClass().getMethod("getFilesDir").invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an Android Context: " + context, e);
        }
    }

    public BoxStoreBuilder maxReaders(int maxReaders) {
        return this;
    }

    public BoxStoreBuilder maxSizeInKByte(long maxSizeInKByte) {
        return this;
    }

    public BoxStoreBuilder usePreviousCommit() {
        return this;
    }

    /**
     * The seed database file for a new store. This in-memory store cannot read ObjectBox's native file format, so a
     * new store starts empty; the factory is not opened.
     */
    public BoxStoreBuilder initialDbFile(Factory<java.io.InputStream> initialDbFileFactory) {
        return this;
    }

    public BoxStoreBuilder debugFlags(int debugFlags) {
        return this;
    }

    public BoxStoreBuilder queryAttempts(int queryAttempts) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    File resolveDirectory() {
        if (directory != null) {
            return directory;
        }
        String dbName = name != null ? name : DEFAULT_NAME;
        return baseDirectory != null ? new File(baseDirectory, dbName) : new File(dbName);
    }

    public BoxStore build() {
        File dir = resolveDirectory();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new io.objectbox.exception.DbException("Could not create directory: " + dir.getAbsolutePath());
        }
        if (!dir.isDirectory()) {
            throw new io.objectbox.exception.DbException("Is not a directory: " + dir.getAbsolutePath());
        }
        return new BoxStore(this, dir);
    }
}
