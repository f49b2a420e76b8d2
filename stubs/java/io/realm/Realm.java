// Stand-in for Realm (io.realm.Realm). Realm's Android build is native phone code that cannot load
// here, so this keeps the app's models in one in-memory, process-wide store instead.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One store for the whole process, keyed by model class. Every read and write holds the same lock,
 * so IntentServices on worker threads and the main thread see each other's writes.
 *
 * Like Realm's managed objects, a stored object is the instance the queries hand out: changing it
 * inside a transaction changes the stored record. An update by primary key copies the new field
 * values into the stored instance, so references held elsewhere stay current. Nested models are
 * stored (or updated) along with the object that points at them. There is no rollback: a
 * transaction that throws keeps the writes it made before the exception.
 */
public class Realm {

    static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {}

    /**
     * Nothing to set up: the store lives in memory.
     */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (LOCK) {
            transaction.execute(this);
        }
    }

    /**
     * Inserts the object, or, when one with the same primary key is stored, copies its fields into
     * the stored one. Returns the stored instance.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (LOCK) {
            return store(object);
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        synchronized (LOCK) {
            for (E object : objects) {
                stored.add(store(object));
            }
        }
        return stored;
    }

    public void deleteAll() {
        synchronized (LOCK) {
            STORE.clear();
        }
    }

    /**
     * The objects stored for a class, in insertion order, as a copy of the list.
     */
    static <E extends RealmObject> List<E> snapshot(Class<E> clazz) {
        synchronized (LOCK) {
            List<E> copy = new ArrayList<>();
            List<RealmObject> table = STORE.get(clazz);
            if (table != null) {
                for (RealmObject object : table) {
                    copy.add(clazz.cast(object));
                }
            }
            return copy;
        }
    }

    /**
     * Removes the object itself or, failing that, the stored one with the same primary key.
     */
    static void delete(RealmObject object) {
        synchronized (LOCK) {
            List<RealmObject> table = STORE.get(object.getClass());
            if (table == null) {
                return;
            }
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    return;
                }
            }
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object value = read(key, object);
                for (int i = 0; i < table.size(); i++) {
                    if (RealmQuery.valueEquals(read(key, table.get(i)), value)) {
                        table.remove(i);
                        return;
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E store(E object) {
        List<RealmObject> table = STORE.get(object.getClass());
        if (table == null) {
            table = new ArrayList<>();
            STORE.put(object.getClass(), table);
        }

        RealmObject target = null;
        Field key = primaryKey(object.getClass());
        for (RealmObject stored : table) {
            if (stored == object
                    || (key != null && RealmQuery.valueEquals(read(key, stored), read(key, object)))) {
                target = stored;
                break;
            }
        }
        boolean insert = target == null;
        if (insert) {
            target = object;
        }

        // Copy field by field; a nested model is stored first and the stored instance linked in.
        for (Field field : modelFields(object.getClass())) {
            Object value = read(field, object);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value);
            }
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        if (insert) {
            table.add(target);
        }
        return (E) target;
    }

    static List<Field> modelFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                fields.add(field);
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : modelFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
