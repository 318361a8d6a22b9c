/*
 * Holds one group record as Gson reads it from or writes it to JSON. Each property maps to the
 * JSON key in its @SerializedName, so a Kotlin property can be renamed without changing the JSON
 * format. Every property is a nullable var that defaults to null, so keys missing from the JSON
 * stay null and callers must null-check before use.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchGroupModel (
        @Expose
        @SerializedName("id")
        var id: Long? = null,

        @Expose
        @SerializedName("owner")
        var owner: Int? = null,

        @Expose
        @SerializedName("femaleOnlyGroup")
        var femaleOnlyGroup: Boolean? = null,

        @Expose
        @SerializedName("originId")
        var originId: String? = null,

        @Expose
        @SerializedName("uber")
        var uber: String? = null,

        @Expose
        @SerializedName("destId")
        var destId: String? = null,

        @Expose
        @SerializedName("destTime")
        var destTime: String? = null,

        @Expose
        @SerializedName("ticket")
        var ticket: Int? = null,

        @Expose
        @SerializedName("priceBase")
        var priceBase: Int? = null,

        @Expose
        @SerializedName("pricePerPerson")
        var pricePerPerson: Int? = null,

        @Expose
        @SerializedName("groupSize")
        var groupSize: Int? = null,

        @Expose
        @SerializedName("freeSlots")
        var freeSlots: Int? = null,

        @Expose
        @SerializedName("averageRating")
        var averageRating: Float? = null,

        @Expose
        @SerializedName("originTime")
        var originTime: String? = null,

        @Expose
        @SerializedName("originStation")
        var originStation: String? = null,

        @Expose
        @SerializedName("destStation")
        var destStation: String? = null,

        @Expose
        @SerializedName("connectionId")
        var connectionId: String? = null,

        @Expose
        @SerializedName("meetingTime")
        var meetingTime: String? = null,

        @Expose
        @SerializedName("arrTime")
        var arrTime: String? = null,

        @Expose
        @SerializedName("station")
        var station: String? = null,

        @Expose
        @SerializedName("track")
        var track: Int? = null,

        @Expose
        @SerializedName("hasIntermediateStation")
        var hasIntermediateStation: Boolean? = null,

        @Expose
        @SerializedName("stationName")
        var stationName: String? = null,

        @Expose
        @SerializedName("originDistance")
        var originDistance: Float? = null,

        @Expose
        @SerializedName("destDistance")
        var destDistance: Float? = null,

        @Expose
        @SerializedName("hasFavorite")
        var hasFavorite: Boolean? = null,

        @Expose
        @SerializedName("joined")
        var joined: Boolean? = null,

        @Expose
        @SerializedName("travelPrice")
        var travelPrice: Float? = null,

        @Expose
        @SerializedName("flexible")
        var flexible: Boolean? = null
)
