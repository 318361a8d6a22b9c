// Stands in for Realm's DynamicRealm, named only by RealmMigration.
package io.realm;

public abstract class DynamicRealm extends BaseRealm {
}
