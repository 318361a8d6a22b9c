// Stands in for Realm's RealmFieldType, named only by the generated proxies.
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, LIST
}
