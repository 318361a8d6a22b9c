/*
 * Wraps a single string, empty by default, as a Realm object so plain strings can be stored as
 * records.
 */
package de.caldavan.dbmitfahrer.model

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class RealmString(var string: String = ""): RealmModel
