// Stands in for Realm's RealmQuery: conditions on field values, ANDed within a group; or() starts
// the next group, and an object matches when any group matches.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E extends RealmModel> {
    private interface Condition {
        boolean matches(Object object);
    }

    private final Collection<Object> objects;
    private final List<List<Condition>> groups = new ArrayList<>();

    RealmQuery(Collection<Object> objects) {
        this.objects = objects;
        groups.add(new ArrayList<Condition>());
    }

    private RealmQuery<E> add(Condition condition) {
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(object -> {
            // A wrong field name throws only once findAll runs, whereas Realm rejects it when the
            // condition is added.
            Object field = Realm.get(object, fieldName);
            return value == null ? field == null : field instanceof Number && ((Number) field).longValue() == value;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(object -> Objects.equals(Realm.get(object, fieldName), value));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return add(object -> {
            Object field = Realm.get(object, fieldName);
            if (!(field instanceof String)) {
                return false;
            }
            return casing == Case.INSENSITIVE
                    ? ((String) field).toLowerCase(Locale.GERMAN).startsWith(value.toLowerCase(Locale.GERMAN))
                    : ((String) field).startsWith(value);
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // A snapshot list: later writes don't show in it, unlike Realm's results, which update
        // themselves.
        RealmResults<E> results = new RealmResults<>();
        for (Object object : objects) {
            for (List<Condition> group : groups) {
                boolean matches = true;
                for (Condition condition : group) {
                    matches &= condition.matches(object);
                }
                if (matches) {
                    results.add((E) object);
                    break;
                }
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    // Nulls come first in ascending order.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        RealmResults<E> results = findAll();
        Comparator<E> comparator = Comparator.comparing(object -> (Comparable) Realm.get(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        results.sort(sortOrder == Sort.DESCENDING ? comparator.reversed() : comparator);
        return results;
    }
}
