/*
 * One leg of a journey, stored in Realm and parsed by Gson. The origin, destination, notes, detail
 * reference and product are single nested Realm objects, and the rest are flat strings and a flag.
 * JSON keys must match the mixed spelling exactly ("Origin" but "idx"). Each field defaults to
 * null, so a missing key leaves it null.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * idx and number are Strings, so any ordering by them compares text: "10" sorts before "9".
 */
@RealmClass
open class LegList(
    @Expose
    @SerializedName("Origin")
    var origin: Origin? = null,

    @Expose
    @SerializedName("Destination")
    var destination: Destination? = null,

    @Expose
    @SerializedName("Notes")
    var notes: Notes? = null,

    @Expose
    @SerializedName("JourneyDetailRef")
    var journeyDetailRef: JourneyDetailRef? = null,

    @Expose
    @SerializedName("JourneyStatus")
    var journeyStatus: String? = null,

    @Expose
    @SerializedName("Product")
    var product: Product? = null,

    @Expose
    @SerializedName("idx")
    var idx: String? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("number")
    var number: String? = null,

    @Expose
    @SerializedName("category")
    var category: String? = null,

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("reachable")
    var reachable: Boolean? = null,

    @Expose
    @SerializedName("direction")
    var direction: String? = null
) : RealmModel
