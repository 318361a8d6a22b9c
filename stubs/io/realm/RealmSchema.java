// Stands in for Realm's RealmSchema, named only by the generated proxies.
package io.realm;

import io.realm.internal.ColumnInfo;

abstract class RealmSchema {
    abstract ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz);
}
