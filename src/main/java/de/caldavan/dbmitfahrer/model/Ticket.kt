/*
 * Maps a ticket between JSON and Realm storage, with Gson filling each exposed field from its
 * serialized name and the prices held as a Realm list.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class Ticket : RealmModel {
    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("region")
    var region: String? = null

    @Expose
    @SerializedName("isNight")
    var isNight: Boolean? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    /**
     * Prices are stored as a RealmList, which keeps them in the order they were received.
     */
    @Expose
    @SerializedName("prices")
    var prices: RealmList<PriceModel>? = null

    @Expose
    @SerializedName("ticketSize")
    var ticketSize: Int? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("link")
    var link: String? = null

    @Expose
    @SerializedName("enabled")
    var enabled: Boolean? = null

    @Expose
    @SerializedName("id")
    var id: Int? = null

    @Expose
    @SerializedName("createdAt")
    var createdAt: String? = null

    @Expose
    @SerializedName("updatedAt")
    var updatedAt: String? = null
}
