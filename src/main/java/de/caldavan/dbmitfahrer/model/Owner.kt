/*
 * Stores an owner record in Realm keyed by id. It has no Gson annotations, so a Gson that requires
 * @Expose would skip every field.
 */
package de.caldavan.dbmitfahrer.model

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@Suppress("unused")
@RealmClass
open class Owner(id: Long? = null,
                 firstName: String? = null,
                 lastName: String? = null,
                 pictureUrl: String? = null,
                 ratingAggregated: Float? = null,
                 lastPictureUpdate: String? = null
) : RealmModel {

    /**
     * Realm allows one object per id, including at most one null id.
     */
    @PrimaryKey
    var id: Long? = id

    var firstName: String? = firstName
    var lastName: String? = lastName

    var lastPictureUpdate: String? = lastPictureUpdate
    var pictureUrl: String? = pictureUrl

    var ratingAggregated: Float? = ratingAggregated
}
