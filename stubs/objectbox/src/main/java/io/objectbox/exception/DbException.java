// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox.exception;

public class DbException extends RuntimeException {
    private final int errorCode;

    public DbException(String message) {
        this(message, 0);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = 0;
    }

    public DbException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
