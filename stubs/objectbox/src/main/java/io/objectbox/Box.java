// Stand-in for io.objectbox:objectbox-java 5.1.0 (in-memory, for machines where the native library does not load).
// put goes through the entity's generated cursor (as the native library does); get and the queries build fresh
// objects from the stored values: no-argument constructor, then each property's field set by name, through the
// property's converter where it has one.
package io.objectbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.internal.InMemoryStore;
import io.objectbox.query.QueryBuilder;

public class Box<T> {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private final BoxStore store;
    private final Class<T> entityClass;
    private final EntityInfo<T> entityInfo;
    private final Map<String, Field> fields = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private final Map<Integer, PropertyConverter> converters = new HashMap<>();

    Box(BoxStore store, Class<T> entityClass, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityClass = entityClass;
        this.entityInfo = entityInfo;
    }

    public synchronized EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    public long getId(T entity) {
        return entityInfo.getIdGetter().getId(entity);
    }

    private InMemoryStore data() {
        return store.internalStore();
    }

    private InMemoryStore.Table table() {
        return data().table(entityInfo.getEntityId());
    }

    // ---- reads ----

    public T get(long id) {
        return data().inTx(() -> {
            Map<Integer, Object> row = table().rows.get(id);
            return row == null ? null : internalMaterialize(row);
        });
    }

    public List<T> get(Iterable<Long> ids) {
        return data().inTx(() -> {
            List<T> list = new ArrayList<>();
            for (Long id : ids) {
                Map<Integer, Object> row = table().rows.get(id);
                if (row != null) {
                    list.add(internalMaterialize(row));
                }
            }
            return list;
        });
    }

    public List<T> get(long[] ids) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        return get(list);
    }

    public long count() {
        return data().inTx(() -> (long) table().rows.size());
    }

    public long count(long maxCount) {
        long count = count();
        return maxCount > 0 ? Math.min(count, maxCount) : count;
    }

    public boolean isEmpty() {
        return count() == 0;
    }

    public List<T> getAll() {
        return data().inTx(() -> {
            List<T> list = new ArrayList<>();
            for (Map<Integer, Object> row : table().rows.values()) {
                list.add(internalMaterialize(row));
            }
            return list;
        });
    }

    public boolean contains(long id) {
        return data().inTx(() -> table().rows.containsKey(id));
    }

    // ---- writes ----

    private Cursor<T> newCursor(Transaction tx) {
        return entityInfo.getCursorFactory().createCursor(tx, NEXT_HANDLE.getAndIncrement(), store);
    }

    private long putOne(Transaction tx, T entity) {
        Cursor<T> cursor = newCursor(tx);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public long put(T entity) {
        return data().inTx(() -> {
            Transaction tx = store.beginTx();
            try {
                return putOne(tx, entity);
            } finally {
                tx.close();
            }
        });
    }

    @SafeVarargs
    public final void put(T... entities) {
        if (entities == null || entities.length == 0) {
            return;
        }
        put(java.util.Arrays.asList(entities));
    }

    public void put(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        data().inTx(() -> {
            Transaction tx = store.beginTx();
            try {
                for (T entity : entities) {
                    putOne(tx, entity);
                }
            } finally {
                tx.close();
            }
            return null;
        });
    }

    public void putBatched(Collection<T> entities, int batchSize) {
        put(entities);
    }

    public boolean remove(long id) {
        return data().inTx(() -> table().rows.remove(id) != null);
    }

    public void remove(long... ids) {
        if (ids == null) {
            return;
        }
        data().inTx(() -> {
            for (long id : ids) {
                table().rows.remove(id);
            }
            return null;
        });
    }

    public boolean remove(T entity) {
        return remove(getId(entity));
    }

    @SafeVarargs
    public final void remove(T... entities) {
        if (entities == null || entities.length == 0) {
            return;
        }
        remove(java.util.Arrays.asList(entities));
    }

    public void remove(Collection<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        data().inTx(() -> {
            for (T entity : entities) {
                table().rows.remove(getId(entity));
            }
            return null;
        });
    }

    public void removeAll() {
        data().inTx(() -> {
            table().rows.clear();
            return null;
        });
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, NEXT_HANDLE.getAndIncrement(), entityInfo.getDbName());
    }

    // ---- used by the in-memory queries (not part of the library's API) ----

    /** The stored rows by id, in id order; run inside internalStore().inTx. */
    public Map<Long, Map<Integer, Object>> internalRows() {
        return table().rows;
    }

    public <R> R internalInTx(java.util.concurrent.Callable<R> callable) {
        return data().inTx(callable);
    }

    /** A new entity object holding the values of a stored row. */
    public T internalMaterialize(Map<Integer, Object> row) {
        T entity = newInstance();
        for (Property<T> property : entityInfo.getAllProperties()) {
            Field field = field(property.name);
            if (field == null) {
                continue;
            }
            Object stored = row.get(property.id);
            try {
                if (property.converterClass != null) {
                    field.set(entity, converter(property).convertToEntityProperty(toType(stored, property.type)));
                } else if (stored != null) {
                    field.set(entity, toType(stored, field.getType()));
                } else if (!field.getType().isPrimitive()) {
                    field.set(entity, null);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot set " + property.name + " of " + entityClass.getName(), e);
            }
        }
        return entity;
    }

    @SuppressWarnings("unchecked")
    private PropertyConverter<Object, Object> converter(Property<T> property) {
        PropertyConverter<Object, Object> converter = converters.get(property.id);
        if (converter == null) {
            try {
                Constructor<?> constructor = property.converterClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                converter = (PropertyConverter<Object, Object>) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create converter " + property.converterClass, e);
            }
            converters.put(property.id, converter);
        }
        return converter;
    }

    private T newInstance() {
        try {
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Entity " + entityClass.getName() + " needs a no-argument constructor", e);
        }
    }

    private Field field(String name) {
        if (fields.containsKey(name)) {
            return fields.get(name);
        }
        Field found = null;
        for (Class<?> c = entityClass; c != null && c != Object.class && found == null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    found = f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        fields.put(name, found);
        return found;
    }

    /** A stored value (Long, Double, String, byte[], List) as the given Java type. */
    static Object toType(Object stored, Class<?> type) {
        if (stored == null || type == null) {
            return stored;
        }
        if (stored instanceof Long) {
            long v = (Long) stored;
            if (type == boolean.class || type == Boolean.class) return v != 0;
            if (type == int.class || type == Integer.class) return (int) v;
            if (type == short.class || type == Short.class) return (short) v;
            if (type == byte.class || type == Byte.class) return (byte) v;
            if (type == char.class || type == Character.class) return (char) v;
            if (type == float.class || type == Float.class) return (float) v;
            if (type == double.class || type == Double.class) return (double) v;
            if (type == Date.class) return new Date(v);
            return v;
        }
        if (stored instanceof Double) {
            double v = (Double) stored;
            if (type == float.class || type == Float.class) return (float) v;
            return v;
        }
        if (stored instanceof byte[]) {
            return ((byte[]) stored).clone();
        }
        if (stored instanceof List) {
            if (type == String[].class) return ((List<?>) stored).toArray(new String[0]);
            return new ArrayList<>((List<?>) stored);
        }
        return stored;
    }
}
