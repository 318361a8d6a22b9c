// Stands in for Realm's OsObject: declarations for the generated proxies only; nothing runs them.
package io.realm.internal;

public final class OsObject {
    public static long createRow(Table table) {
        throw new UnsupportedOperationException();
    }

    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumnIndex, Object primaryKeyValue) {
        throw new UnsupportedOperationException();
    }
}
