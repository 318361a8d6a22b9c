// Stands in for Realm's RealmList: a plain, never managed list (Gson fills it like an ArrayList).
package io.realm;

import io.realm.internal.OsList;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }

    // For the generated proxies only; nothing runs it.
    RealmList(Class<E> clazz, OsList osList, BaseRealm realm) {
        throw new UnsupportedOperationException();
    }

    public boolean isManaged() {
        return false;
    }
}
