// Stands in for Realm's RealmObject: the app names the class; the statics are for the proxies
// only, and nothing runs them.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /**
     * Throws here instead of answering, unlike Realm.
     */
    public static <E extends RealmModel> boolean isManaged(E object) {
        throw new UnsupportedOperationException();
    }

    public static <E extends RealmModel> boolean isValid(E object) {
        throw new UnsupportedOperationException();
    }
}
