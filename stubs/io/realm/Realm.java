// Stands in for Realm's Realm (its native library cannot load on a desktop JVM): an in-memory
// store per configuration name that keeps the model objects themselves, not copies; only
// copyFromRealm hands out copies.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.ColumnInfo;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm extends BaseRealm {
    private static final Map<String, Realm> instances = new HashMap<>();

    // Per class: stored objects by primary key value (whole numbers as Long), or by the object
    // itself when the class has no primary key. Insertion order is kept; an update keeps the slot.
    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Does nothing; Realm's init loads its native library and must precede opening any instance.
     */
    public static void init(Context context) {
    }

    /**
     * Hands every thread the same instance per name, never closed, whereas Realm gives out counted
     * instances confined to one thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = instances.get(configuration.name);
        if (realm == null) {
            realm = new Realm();
            instances.put(configuration.name, realm);
        }
        return realm;
    }

    /**
     * Runs without rollback: writes made before execute throws stay, while Realm cancels the whole
     * transaction.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public void insertOrUpdate(RealmModel object) {
        store(object, true, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmModel object : objects) {
            store(object, true, seen);
        }
    }

    // Nested objects and list elements are stored in their own class only if it has a primary key.
    private void store(Object object, boolean topLevel, Set<Object> seen) {
        if (!(object instanceof RealmModel) || !seen.add(object)) {
            return;
        }
        Object key = object;
        boolean hasKey = false;
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                hasKey = true;
                key = value instanceof Number ? (Object) ((Number) value).longValue() : value;
            } else if (value instanceof RealmList) {
                for (Object item : (RealmList<?>) value) {
                    store(item, false, seen);
                }
            } else {
                store(value, false, seen);
            }
        }
        // Realm also keeps keyless nested objects as rows of their class, so where on that class
        // finds them, unlike here.
        if (topLevel || hasKey) {
            LinkedHashMap<Object, Object> table = tables.get(object.getClass());
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(object.getClass(), table);
            }
            table.put(key, object);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        LinkedHashMap<Object, Object> table = tables.get(clazz);
        return new RealmQuery<>(table == null ? Collections.emptyList() : table.values());
    }

    // Detached copies, as Realm gives them: new objects with the stored objects' field values.
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> list = new ArrayList<>();
        for (E object : realmObjects) {
            try {
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                // A shallow copy: nested objects and lists stay shared with the store, while Realm
                // copies the whole graph.
                for (Field field : fields(object.getClass())) {
                    field.set(copy, get(field, object));
                }
                list.add(copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    public void deleteAll() {
        tables.clear();
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    // Declarations for the generated proxies only; nothing runs them.
    Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException();
    }

    RealmSchema getSchema() {
        throw new UnsupportedOperationException();
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException();
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException();
    }

    <E extends RealmModel> E copyToRealm(E object) {
        throw new UnsupportedOperationException();
    }
}
