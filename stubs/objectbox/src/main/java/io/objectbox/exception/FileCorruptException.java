// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox.exception;

public class FileCorruptException extends DbException {
    public FileCorruptException(String message) {
        super(message);
    }

    public FileCorruptException(String message, int errorCode) {
        super(message, errorCode);
    }
}
