// Stand-in for Realm (io.realm.RealmQuery): equality filters over the in-memory io.realm.Realm
// stand-in.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are ANDed. A field may be a dotted path through linked models ("team.id"); a path
 * that passes a null link matches nothing. Numbers compare by value, so an Integer field matches a
 * Long argument.
 */
public class RealmQuery<E extends RealmObject> {

    private static final Object NO_VALUE = new Object();

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return addCondition(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return addCondition(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return addCondition(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return addCondition(field, value);
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<>(matches);
    }

    public E findFirst() {
        for (E object : Realm.snapshot(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private RealmQuery<E> addCondition(String field, Object value) {
        // Only the field's existence is checked, not its type. A value of another kind, such as an
        // Integer for a String field, just matches nothing here, whereas Realm throws
        // IllegalArgumentException for the type mismatch.
        checkPath(clazz, field);
        fields.add(field);
        values.add(value);
        return this;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            Object value = readPath(object, fields.get(i));
            if (value == NO_VALUE || !valueEquals(value, values.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws IllegalArgumentException, as Realm does, for a field the model does not have.
     */
    static void checkPath(Class<?> clazz, String path) {
        Class<?> type = clazz;
        for (String name : path.split("\\.")) {
            try {
                // getField finds public fields only, so a private model field is reported invalid
                // here, while Realm accepts model fields whatever their access.
                type = type.getField(name).getType();
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("Invalid field '" + path + "' for " + clazz.getSimpleName());
            }
        }
    }

    /**
     * Returns NO_VALUE when a link on the way is null.
     */
    static Object readPath(Object object, String path) {
        Object current = object;
        for (String name : path.split("\\.")) {
            if (current == null) {
                return NO_VALUE;
            }
            Field field;
            try {
                field = current.getClass().getField(name);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("Invalid field '" + path + "'");
            }
            current = Realm.read(field, current);
        }
        return current;
    }

    static boolean valueEquals(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        return a.equals(b);
    }

    /**
     * Nulls (and paths through a null link) come first.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        boolean aMissing = a == null || a == NO_VALUE;
        boolean bMissing = b == null || b == NO_VALUE;
        if (aMissing || bMissing) {
            return aMissing == bMissing ? 0 : (aMissing ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
