// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
package io.objectbox.model;

public final class PropertyType {
    private PropertyType() {
    }

    public static final short Unknown = 0;
    public static final short Bool = 1;
    public static final short Byte = 2;
    public static final short Short = 3;
    public static final short Char = 4;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short Float = 7;
    public static final short Double = 8;
    public static final short String = 9;
    public static final short Date = 10;
    public static final short Relation = 11;
    public static final short DateNano = 12;
    public static final short Flex = 13;
    public static final short BoolVector = 22;
    public static final short ByteVector = 23;
    public static final short ShortVector = 24;
    public static final short CharVector = 25;
    public static final short IntVector = 26;
    public static final short LongVector = 27;
    public static final short FloatVector = 28;
    public static final short DoubleVector = 29;
    public static final short StringVector = 30;
    public static final short DateVector = 31;
    public static final short DateNanoVector = 32;
}
