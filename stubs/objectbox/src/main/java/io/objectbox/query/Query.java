// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// Results come in id order unless the builder set an order; each result is a new object built from the store.
package io.objectbox.query;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Offers only find(), find(offset, limit), findFirst(), count(), remove(), property() and close();
 * the library's Query also has findUnique(), findIds(), setParameter() and subscribe().
 */
public class Query<T> implements Closeable {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> matcher;
    private final List<QueryBuilder.Order> orders;
    private volatile boolean closed;

    Query(Box<T> box, Predicate<Map<Integer, Object>> matcher, List<QueryBuilder.Order> orders) {
        this.box = box;
        this.matcher = matcher;
        this.orders = orders;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This query is closed. Build and use a new one.");
        }
    }

    /** The matching rows (id order, then the builder's order); run inside the store's lock. */
    List<Map<Integer, Object>> matches(boolean ordered) {
        checkOpen();
        List<Map<Integer, Object>> result = new ArrayList<>();
        for (Map<Integer, Object> row : box.internalRows().values()) {
            if (matcher.test(row)) {
                result.add(row);
            }
        }
        if (ordered && !orders.isEmpty()) {
            result.sort(comparator());
        }
        return result;
    }

    private Comparator<Map<Integer, Object>> comparator() {
        Comparator<Map<Integer, Object>> all = (a, b) -> 0;
        for (QueryBuilder.Order order : orders) {
            int id = order.property.id;
            int flags = order.flags;
            Comparator<Map<Integer, Object>> one = (a, b) -> compareValues(a.get(id), b.get(id), flags);
            all = all.thenComparing(one);
        }
        return all;
    }

    private static int compareValues(Object a, Object b, int flags) {
        boolean descending = (flags & QueryBuilder.DESCENDING) != 0;
        if ((flags & QueryBuilder.NULLS_ZERO) != 0) {
            if (a == null) a = b instanceof String ? "" : (Object) 0L;
            if (b == null) b = a instanceof String ? "" : (Object) 0L;
        }
        if (a == null || b == null) {
            if (a == b) return 0;
            boolean nullsLast = (flags & QueryBuilder.NULLS_LAST) != 0;
            int nullFirst = a == null ? -1 : 1;
            return nullsLast ? -nullFirst : nullFirst;
        }
        int result;
        if (a instanceof String && b instanceof String) {
            result = (flags & QueryBuilder.CASE_SENSITIVE) != 0
                    ? ((String) a).compareTo((String) b)
                    : String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        } else if (a instanceof Long && b instanceof Long) {
            result = (flags & QueryBuilder.UNSIGNED) != 0
                    ? Long.compareUnsigned((Long) a, (Long) b)
                    : Long.compare((Long) a, (Long) b);
        } else if (a instanceof Number && b instanceof Number) {
            result = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else {
            result = 0;
        }
        return descending ? -result : result;
    }

    private List<T> materialize(List<Map<Integer, Object>> rows) {
        List<T> list = new ArrayList<>(rows.size());
        for (Map<Integer, Object> row : rows) {
            list.add(box.internalMaterialize(row));
        }
        return list;
    }

    public List<T> find() {
        return box.internalInTx(() -> materialize(matches(true)));
    }

    public List<T> find(long offset, long limit) {
        return box.internalInTx(() -> {
            List<Map<Integer, Object>> rows = matches(true);
            int from = (int) Math.min(offset, rows.size());
            int to = limit <= 0 ? rows.size() : (int) Math.min(rows.size(), from + limit);
            return materialize(rows.subList(from, to));
        });
    }

    public T findFirst() {
        return box.internalInTx(() -> {
            List<Map<Integer, Object>> rows = matches(true);
            return rows.isEmpty() ? null : box.internalMaterialize(rows.get(0));
        });
    }

    public long count() {
        return box.internalInTx(() -> (long) matches(false).size());
    }

    public long remove() {
        return box.internalInTx(() -> {
            int idPropertyId = box.getEntityInfo().getIdProperty().id;
            List<Map<Integer, Object>> rows = matches(false);
            for (Map<Integer, Object> row : rows) {
                box.internalRows().remove((Long) row.get(idPropertyId));
            }
            return (long) rows.size();
        });
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, box, property);
    }
}
