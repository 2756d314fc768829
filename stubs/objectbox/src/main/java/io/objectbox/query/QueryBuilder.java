// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// Conditions are tested against the stored values (a converted property compares its stored form); conditions
// are joined by AND, or() joins the last condition and the next one. A missing (null) value matches only isNull.
// Strings compare case-insensitively unless StringOrder.CASE_SENSITIVE is given.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Offers only isNull, notNull, equal, notEqual for strings, less, in, contains, containsElement,
 * byte-array equal, order and or/and; the library's builder also has greater, between, startsWith,
 * endsWith and more.
 */
public class QueryBuilder<T> {
    public static final int DESCENDING = 1;
    public static final int CASE_SENSITIVE = 2;
    public static final int UNSIGNED = 4;
    public static final int NULLS_LAST = 8;
    public static final int NULLS_ZERO = 16;

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private enum Operator { NONE, AND, OR }

    static final class Order {
        final Property<?> property;
        final int flags;

        Order(Property<?> property, int flags) {
            this.property = property;
            this.flags = flags;
        }
    }

    private final Box<T> box;
    private final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private Operator combineNext = Operator.NONE;
    /**
     * closed is checked only in build(), so condition, order and operator calls on a closed
     * builder still go through here, whereas the library's builder throws IllegalStateException
     * for them.
     */
    private boolean closed;

    /**
     * storeHandle and entityName are ignored; the library's builder uses them to create its native
     * query builder.
     */
    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
    }

    public synchronized void close() {
        closed = true;
    }

    public Query<T> build() {
        if (closed) {
            throw new IllegalStateException("This QueryBuilder has already been closed. Please use a new instance.");
        }
        if (combineNext != Operator.NONE) {
            throw new IllegalStateException("Incomplete logic condition. Use or()/and() between two conditions only.");
        }
        List<Predicate<Map<Integer, Object>>> all = new ArrayList<>(conditions);
        Predicate<Map<Integer, Object>> matcher = row -> {
            for (Predicate<Map<Integer, Object>> condition : all) {
                if (!condition.test(row)) {
                    return false;
                }
            }
            return true;
        };
        Query<T> query = new Query<>(box, matcher, new ArrayList<>(orders));
        close();
        return query;
    }

    public QueryBuilder<T> order(Property<T> property) {
        return order(property, 0);
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        return order(property, DESCENDING);
    }

    public QueryBuilder<T> order(Property<T> property, int flags) {
        if (combineNext != Operator.NONE) {
            throw new IllegalStateException("An operator is pending. Use operators like and() and or() only between two conditions.");
        }
        orders.add(new Order(property, flags));
        return this;
    }

    public QueryBuilder<T> or() {
        return operator(Operator.OR);
    }

    public QueryBuilder<T> and() {
        return operator(Operator.AND);
    }

    private QueryBuilder<T> operator(Operator operator) {
        if (conditions.isEmpty()) {
            throw new IllegalStateException("No previous condition. Use operators like and() and or() only between two conditions.");
        }
        if (combineNext != Operator.NONE) {
            throw new IllegalStateException("Another operator is pending. Use operators like and() and or() only between two conditions.");
        }
        combineNext = operator;
        return this;
    }

    private QueryBuilder<T> add(Property<T> property, Predicate<Object> test) {
        int id = property.id;
        Predicate<Map<Integer, Object>> condition = row -> test.test(row.get(id));
        if (combineNext == Operator.OR) {
            Predicate<Map<Integer, Object>> previous = conditions.remove(conditions.size() - 1);
            conditions.add(previous.or(condition));
        } else {
            conditions.add(condition);
        }
        combineNext = Operator.NONE;
        return this;
    }

    // ---- value helpers ----

    private static boolean same(String a, String b, StringOrder order) {
        return order == StringOrder.CASE_SENSITIVE ? a.equals(b) : a.equalsIgnoreCase(b);
    }

    private static String fold(String s, StringOrder order) {
        return order == StringOrder.CASE_SENSITIVE ? s : s.toLowerCase(java.util.Locale.ROOT);
    }

    private static Long asLong(Object v) {
        if (v instanceof Long) return (Long) v;
        if (v instanceof Double) return (long) (double) (Double) v;
        return null;
    }

    // ---- null ----

    public QueryBuilder<T> isNull(Property<T> property) {
        return add(property, v -> v == null);
    }

    public QueryBuilder<T> notNull(Property<T> property) {
        return add(property, v -> v != null);
    }

    // ---- integers, booleans, dates ----

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return add(property, v -> { Long l = asLong(v); return l != null && l == value; });
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return add(property, v -> { Long l = asLong(v); return l != null && l < value; });
    }

    public QueryBuilder<T> in(Property<T> property, long[] values) {
        return add(property, v -> {
            Long l = asLong(v);
            if (l == null) return false;
            for (long value : values) {
                if (value == l) return true;
            }
            return false;
        });
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    public QueryBuilder<T> equal(Property<T> property, Date value) {
        return equal(property, value.getTime());
    }

    // ---- strings ----

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        return add(property, v -> v instanceof String && same((String) v, value, order));
    }

    public QueryBuilder<T> notEqual(Property<T> property, String value, StringOrder order) {
        return add(property, v -> v instanceof String && !same((String) v, value, order));
    }

    public QueryBuilder<T> contains(Property<T> property, String value, StringOrder order) {
        String needle = fold(value, order);
        return add(property, v -> {
            if (v instanceof String) return fold((String) v, order).contains(needle);
            if (v instanceof List) {
                for (Object element : (List<?>) v) {
                    if (element instanceof String && fold((String) element, order).contains(needle)) return true;
                }
            }
            return false;
        });
    }

    public QueryBuilder<T> containsElement(Property<T> property, String value, StringOrder order) {
        return add(property, v -> {
            if (v instanceof List) {
                for (Object element : (List<?>) v) {
                    if (element instanceof String && same((String) element, value, order)) return true;
                }
            }
            return false;
        });
    }

    public QueryBuilder<T> in(Property<T> property, String[] values, StringOrder order) {
        return add(property, v -> {
            if (!(v instanceof String)) return false;
            for (String value : values) {
                if (value != null && same((String) v, value, order)) return true;
            }
            return false;
        });
    }

    // ---- bytes ----

    public QueryBuilder<T> equal(Property<T> property, byte[] value) {
        return add(property, v -> v instanceof byte[] && java.util.Arrays.equals((byte[]) v, value));
    }
}
