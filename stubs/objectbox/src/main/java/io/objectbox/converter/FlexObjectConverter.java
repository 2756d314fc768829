// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// Turns a Boolean, number, String, byte[], Map with String keys or List (nested) into bytes and back, in a
// tagged binary form of its own. Read back: whole numbers as Integer when they fit, else Long; floating point
// numbers as Double; maps as HashMap and lists as ArrayList, as the library returns them.
package io.objectbox.converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bytes written here are not the FlexBuffers format the library writes, so values stored by
 * the library and values stored by this stub cannot be read by the other.
 */
public class FlexObjectConverter implements PropertyConverter<Object, byte[]> {
    private static final int NULL = 0, BOOLEAN = 1, INT = 2, FLOAT = 3, STRING = 4, BLOB = 5, MAP = 6, LIST = 7;

    public FlexObjectConverter() {
    }

    @Override
    public byte[] convertToDatabaseValue(Object value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            write(out, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    protected void checkMapKeyType(Object rawKey) {
        if (!(rawKey instanceof String)) {
            throw new IllegalArgumentException("Map keys must be String");
        }
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            out.writeByte(INT);
            out.writeLong(((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            out.writeByte(FLOAT);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            out.writeByte(STRING);
            // writeUTF holds at most 65535 encoded bytes, so a longer string, or a map key written
            // the same way below, fails here and convertToDatabaseValue throws
            // IllegalStateException; the library's FlexBuffers encoding has no such limit.
            out.writeUTF((String) value);
        } else if (value instanceof byte[]) {
            out.writeByte(BLOB);
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            Map<?, ?> map = (Map<?, ?>) value;
            out.writeInt(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    throw new IllegalArgumentException("Map keys must not be null");
                }
                checkMapKeyType(entry.getKey());
                out.writeUTF(entry.getKey().toString());
                write(out, entry.getValue());
            }
        } else if (value instanceof List) {
            out.writeByte(LIST);
            List<?> list = (List<?>) value;
            out.writeInt(list.size());
            for (Object element : list) {
                write(out, element);
            }
        } else {
            throw new IllegalArgumentException("Values of this type are not supported: " + value.getClass().getSimpleName());
        }
    }

    @Override
    public Object convertToEntityProperty(byte[] databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(databaseValue))) {
            return read(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a value written by this converter", e);
        }
    }

    private Object read(DataInputStream in) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case NULL:
                return null;
            case BOOLEAN:
                return in.readBoolean();
            case INT: {
                long v = in.readLong();
                return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (Object) (int) v : (Object) v;
            }
            case FLOAT:
                return in.readDouble();
            case STRING:
                return in.readUTF();
            case BLOB: {
                byte[] blob = new byte[in.readInt()];
                in.readFully(blob);
                return blob;
            }
            case MAP: {
                int size = in.readInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    String key = in.readUTF();
                    map.put(key, read(in));
                }
                return map;
            }
            case LIST: {
                int size = in.readInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            default:
                throw new IllegalArgumentException("Unknown value tag: " + tag);
        }
    }
}
