/*
 * Stores one recent origin-to-destination search as a Realm record keyed by id.
 */
package de.caldavan.dbmitfahrer.model

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The id is the primary key, so it must be unique among stored records, and updatedAt starts at -1
 * unless given.
 */
@RealmClass
open class RecentSearchModel(
        @PrimaryKey
        var id: String = "",
        var originId: String = "",
        var originName: String = "",
        var destId: String = "",
        var destName: String = "",
        var updatedAt: Long = -1):
        RealmModel
