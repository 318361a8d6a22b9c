/*
 * Describes one origin stop that Gson parses and Realm persists. Each constructor argument seeds
 * the property of the same name, and since every argument defaults to null, Realm gets its
 * no-argument constructor.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@Suppress("unused")
@RealmClass
open class Origin(name: String? = null,
                  type: String? = null,
                  id: String? = null,
                  extId: String? = null,
                  lon: Double? = null,
                  lat: Double? = null,
                  tz: Int? = null,
                  track: String? = null,
                  rtBoarding: Boolean? = null,
                  datetime: String? = null
) : RealmModel {

    /**
     * Kept as the raw JSON string; nothing here parses or checks its format.
     */
    @SerializedName("datetime")
    @Expose
    var datetime: String? = datetime

    @SerializedName("extId")
    @Expose
    var extId: String? = extId

    @SerializedName("id")
    @Expose
    var id: String? = id

    /**
     * Boxed and nullable, so a missing coordinate stays null rather than becoming 0.0.
     */
    @SerializedName("lat")
    @Expose
    var lat: Double? = lat

    @SerializedName("lon")
    @Expose
    var lon: Double? = lon

    @SerializedName("name")
    @Expose
    var name: String? = name

    @SerializedName("rtBoarding")
    @Expose
    var rtBoarding: Boolean? = rtBoarding

    @SerializedName("track")
    @Expose
    var track: String? = track

    @SerializedName("type")
    @Expose
    var type: String? = type

    @SerializedName("tz")
    @Expose
    var tz: Int? = tz

}
