// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// Values of one property over the matching objects (in id order, nulls left out).
// distinct() on strings is case-insensitive.
// max() over no values gives Long.MIN_VALUE.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.objectbox.Box;
import io.objectbox.Property;

/**
 * Offers only distinct(), findStrings(), findInts() and max(); the library also has nullValue(),
 * distinct(StringOrder), findLongs(), min() and sum(), so here nulls are always skipped and
 * distinct strings always fold case.
 */
public class PropertyQuery {
    private final Query<?> query;
    private final Box<?> box;
    private final Property<?> property;
    private boolean distinct;
    private boolean distinctCaseSensitive;
    private Object nullValue;

    PropertyQuery(Query<?> query, Box<?> box, Property<?> property) {
        this.query = query;
        this.box = box;
        this.property = property;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    private List<Object> values() {
        return box.internalInTx(() -> {
            Map<Object, Object> seen = new LinkedHashMap<>();
            List<Object> values = new ArrayList<>();
            for (Map<Integer, Object> row : query.matches(false)) {
                Object value = row.get(property.id);
                if (value == null) {
                    if (nullValue == null) continue;
                    value = nullValue instanceof Number && !(nullValue instanceof Double || nullValue instanceof Float)
                            ? (Object) ((Number) nullValue).longValue() : nullValue;
                }
                if (distinct) {
                    Object key = value instanceof String && !distinctCaseSensitive
                            ? ((String) value).toLowerCase(java.util.Locale.ROOT) : value;
                    if (seen.containsKey(key)) continue;
                    seen.put(key, value);
                }
                values.add(value);
            }
            return values;
        });
    }

    public String[] findStrings() {
        List<Object> values = values();
        String[] result = new String[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = (String) values.get(i);
        return result;
    }

    public int[] findInts() {
        List<Object> values = values();
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Number) values.get(i)).intValue();
        return result;
    }

    public long max() {
        long max = Long.MIN_VALUE;
        for (Object v : values()) max = Math.max(max, ((Number) v).longValue());
        return max;
    }
}
