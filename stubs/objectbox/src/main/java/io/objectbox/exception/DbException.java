// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox.exception;

public class DbException extends RuntimeException {
    public DbException(String message) {
        this(message, 0);
    }

    public DbException(String message, int errorCode) {
        super(message);
    }
}
