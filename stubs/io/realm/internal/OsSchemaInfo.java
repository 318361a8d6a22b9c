// Stands in for Realm's OsSchemaInfo, named only by the generated proxies.
package io.realm.internal;

public abstract class OsSchemaInfo {
    public abstract OsObjectSchemaInfo getObjectSchemaInfo(String className);
}
