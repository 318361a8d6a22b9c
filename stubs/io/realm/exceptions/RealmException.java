// Stands in for Realm's RealmException, thrown only by the generated proxies.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
