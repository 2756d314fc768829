// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox;

import java.io.Closeable;

public class Transaction implements Closeable {
    private final BoxStore store;
    private final long transaction;
    private final boolean readOnly;
    private boolean closed;

    public Transaction(BoxStore store, long transaction, int initialCommitCount) {
        this.store = store;
        this.transaction = transaction;
        this.readOnly = false;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    public void commit() {
    }

    public void commitAndClose() {
        commit();
        close();
    }

    public void abort() {
    }

    public BoxStore getStore() {
        return store;
    }

    public boolean isActive() {
        return !closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public String toString() {
        return "TX " + Long.toString(transaction, 16);
    }
}
