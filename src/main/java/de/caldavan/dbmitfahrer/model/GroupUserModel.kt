/*
 * Group member stored in Realm and filled from JSON by Gson through the SerializedName keys. Its
 * id is the primary key, so saving a second member with the same id clashes or overwrites,
 * depending on the insert call used.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Realm
 * needs. The class stays open so Realm can subclass it.
 */
@RealmClass
open class GroupUserModel(
    @SerializedName("id")
    @PrimaryKey
    var id: Long = -1,

    @SerializedName("firstName")
    var firstName: String? = "",

    @SerializedName("lastName")
    var lastName: String? = "",

    @SerializedName("ratingAggregated")
    var ratingAggregated: Float? = 1f,

    @SerializedName("pictureUrl")
    var pictureUrl: String? = "",

    @SerializedName("lastPictureUpdate")
    var lastPictureUpdate: String? = "",

    @SerializedName("isFavorite")
    var isFavorite: Boolean? = false

) : RealmModel
