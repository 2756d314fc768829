// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox.model;

public final class PropertyType {
    private PropertyType() {
    }

    public static final short Bool = 1;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short String = 9;
}
