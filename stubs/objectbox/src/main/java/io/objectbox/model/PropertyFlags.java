// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox.model;

public final class PropertyFlags {
    private PropertyFlags() {
    }

    public static final int ID = 1;
    public static final int NON_PRIMITIVE_TYPE = 2;
    public static final int INDEX_HASH = 2048;
}
