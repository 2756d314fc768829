// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox;

import java.io.Closeable;

public class Transaction implements Closeable {
    private final long transaction;

    public Transaction(BoxStore store, long transaction, int initialCommitCount) {
        this.transaction = transaction;
    }

    @Override
    public synchronized void close() {
    }

    @Override
    public String toString() {
        return "TX " + Long.toString(transaction, 16);
    }
}
