// Stand-in for Realm (io.realm.RealmResults): a snapshot list of query results from the in-memory
// io.realm.Realm stand-in.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike Realm's live results, the list does not change after the query; it holds the stored
 * instances, so their fields do. It is read-only.
 */
public class RealmResults<E extends RealmObject> extends java.util.AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /**
     * Returns a new sorted list; equal values keep their order.
     */
    public RealmResults<E> sort(final String field, final Sort sort) {
        List<E> sorted = new ArrayList<>(items);
        if (!sorted.isEmpty()) {
            RealmQuery.checkPath(sorted.get(0).getClass(), field);
        }
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            public int compare(E lhs, E rhs) {
                int result = RealmQuery.compareValues(RealmQuery.readPath(lhs, field), RealmQuery.readPath(rhs, field));
                return sort == Sort.DESCENDING ? -result : result;
            }
        });
        return new RealmResults<>(sorted);
    }
}
