// Stands in for Realm's RealmMigration; the in-memory store never calls it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
