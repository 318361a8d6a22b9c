/*
 * Realm migration hook receiving the dynamic realm and the old and new schema versions.
 */
package de.caldavan.dbmitfahrer.manager

import io.realm.DynamicRealm
import io.realm.RealmMigration

class CustomRealmMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm?, oldVersion: Long, newVersion: Long) {
    }
}
