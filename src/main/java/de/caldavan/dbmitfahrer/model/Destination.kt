/*
 * Realm-persisted stop or station record filled by Gson from name, type, ids, coordinates, time
 * zone, track and datetime.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * Every field is nullable and defaults to null, so absent JSON keys stay null rather than empty,
 * and the all-default constructor satisfies Realm's no-argument requirement.
 */
@RealmClass
open class Destination (

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("id")
    var id: String? = null,

    @Expose
    @SerializedName("extId")
    var extId: String? = null,

    @Expose
    @SerializedName("lon")
    var lon: Double? = null,

    @Expose
    @SerializedName("lat")
    var lat: Double? = null,

    @Expose
    @SerializedName("tz")
    var tz: Int? = null,

    @Expose
    @SerializedName("track")
    var track: String? = null,

    @Expose
    @SerializedName("rtAlighting")
    var rtAlighting: Boolean? = null,

    @Expose
    @SerializedName("datetime")
    var datetime: String? = null

) : RealmModel
