// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox;

public interface TxCallback<T> {
    void txFinished(T result, Throwable error);
}
