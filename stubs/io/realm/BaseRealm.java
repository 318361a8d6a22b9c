// Stands in for Realm's BaseRealm. Apart from being Realm's superclass, declarations for the
// generated proxies only; nothing runs them.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<>();

    final long threadId = Thread.currentThread().getId();

    /**
     * Throws here, while Realm's getPath returns the Realm file's path.
     */
    public String getPath() {
        throw new UnsupportedOperationException();
    }

    void checkIfValid() {
        throw new UnsupportedOperationException();
    }

    abstract static class RealmObjectContext {
        abstract void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields);

        abstract BaseRealm getRealm();

        abstract Row getRow();

        abstract ColumnInfo getColumnInfo();

        abstract boolean getAcceptDefaultValue();

        abstract List<String> getExcludeFields();

        abstract void clear();
    }
}
