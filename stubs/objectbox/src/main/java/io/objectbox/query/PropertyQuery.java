// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// Values of one property over the matching objects (in id order, nulls left out unless nullValue() gives one).
// distinct() on strings is case-insensitive unless StringOrder.CASE_SENSITIVE is given.
// max()/min() over no values give Long.MIN_VALUE/Long.MAX_VALUE, sum() gives 0.
package io.objectbox.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.exception.NonUniqueResultException;

public class PropertyQuery {
    private final Query<?> query;
    private final Box<?> box;
    private final Property<?> property;
    private boolean distinct;
    private boolean distinctCaseSensitive;
    private boolean unique;
    private Object nullValue;

    PropertyQuery(Query<?> query, Box<?> box, Property<?> property) {
        this.query = query;
        this.box = box;
        this.property = property;
    }

    public PropertyQuery reset() {
        distinct = false;
        distinctCaseSensitive = false;
        unique = false;
        nullValue = null;
        return this;
    }

    public PropertyQuery distinct() {
        distinct = true;
        return this;
    }

    public PropertyQuery distinct(QueryBuilder.StringOrder stringOrder) {
        distinct = true;
        distinctCaseSensitive = stringOrder == QueryBuilder.StringOrder.CASE_SENSITIVE;
        return this;
    }

    public PropertyQuery unique() {
        unique = true;
        return this;
    }

    public PropertyQuery nullValue(Object nullValue) {
        this.nullValue = nullValue;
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

    private Object single() {
        List<Object> values = values();
        if (unique && values.size() > 1) {
            throw new NonUniqueResultException("Query does not have a unique result (result count: " + values.size() + ")");
        }
        return values.isEmpty() ? null : values.get(0);
    }

    public String[] findStrings() {
        List<Object> values = values();
        String[] result = new String[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = (String) values.get(i);
        return result;
    }

    public long[] findLongs() {
        List<Object> values = values();
        long[] result = new long[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Number) values.get(i)).longValue();
        return result;
    }

    public int[] findInts() {
        List<Object> values = values();
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Number) values.get(i)).intValue();
        return result;
    }

    public float[] findFloats() {
        List<Object> values = values();
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Number) values.get(i)).floatValue();
        return result;
    }

    public double[] findDoubles() {
        List<Object> values = values();
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) result[i] = ((Number) values.get(i)).doubleValue();
        return result;
    }

    public String findString() {
        return (String) single();
    }

    public Long findLong() {
        Object v = single();
        return v == null ? null : ((Number) v).longValue();
    }

    public Integer findInt() {
        Object v = single();
        return v == null ? null : ((Number) v).intValue();
    }

    public Boolean findBoolean() {
        Object v = single();
        return v == null ? null : ((Number) v).longValue() != 0;
    }

    public Float findFloat() {
        Object v = single();
        return v == null ? null : ((Number) v).floatValue();
    }

    public Double findDouble() {
        Object v = single();
        return v == null ? null : ((Number) v).doubleValue();
    }

    public long sum() {
        long sum = 0;
        for (Object v : values()) sum += ((Number) v).longValue();
        return sum;
    }

    public double sumDouble() {
        double sum = 0;
        for (Object v : values()) sum += ((Number) v).doubleValue();
        return sum;
    }

    public long max() {
        long max = Long.MIN_VALUE;
        for (Object v : values()) max = Math.max(max, ((Number) v).longValue());
        return max;
    }

    public double maxDouble() {
        double max = Double.NaN;
        for (Object v : values()) {
            double d = ((Number) v).doubleValue();
            max = Double.isNaN(max) ? d : Math.max(max, d);
        }
        return max;
    }

    public long min() {
        long min = Long.MAX_VALUE;
        for (Object v : values()) min = Math.min(min, ((Number) v).longValue());
        return min;
    }

    public double minDouble() {
        double min = Double.NaN;
        for (Object v : values()) {
            double d = ((Number) v).doubleValue();
            min = Double.isNaN(min) ? d : Math.min(min, d);
        }
        return min;
    }

    public double avg() {
        List<Object> values = values();
        return values.isEmpty() ? Double.NaN : sumDouble() / values.size();
    }

    public long count() {
        return values().size();
    }
}
