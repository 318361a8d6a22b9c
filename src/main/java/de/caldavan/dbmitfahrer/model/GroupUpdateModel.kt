/*
 * Holds one group trip as parsed from JSON by Gson and stored locally through Realm: the
 * connection's origin and destination, meeting details, registered and non-registered members, and
 * the price and ticket data. Nested members and the ticket are held as Realm lists and objects, so
 * they are stored together with the group. Every constructor parameter has a default, so Kotlin
 * also generates the no-argument constructor that Realm needs. Numbers start at -1, strings at an
 * empty string, flags at false, and lists, lastReminder and ticket at null until parsing or code
 * sets them.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The class is open and implements RealmModel, which lets Realm subclass it to track changes. id
 * is the primary key, so two objects with the same id map to one stored row. Each SerializedName
 * fixes the JSON key, so renaming a property does not change what is parsed. Changing the fields
 * changes the stored Realm schema.
 */
@RealmClass
open class GroupUpdateModel(
        @SerializedName("registeredMembers")
        var registeredMembers: RealmList<UpdateMemberModel>? = null,
        @SerializedName("deviceId")
        var deviceId: String? = "",
        @SerializedName("owner")
        var owner: Long? = -1,
        @SerializedName("connectionId")
        var connectionId: String? = "",
        @SerializedName("originId")
        var originId: String? = "",
        @SerializedName("originTime")
        var originTime: String? = "",
        @SerializedName("destTime")
        var destTime: String? = "",
        @SerializedName("destId")
        var destId: String? = "",
        @SerializedName("destStation")
        var destStation: String? = "",
        @SerializedName("destTrack")
        var destTrack: Int? = -1,
        @SerializedName("duration")
        var duration: Long? = -1,
        @SerializedName("originTrack")
        var originTrack: Int? = -1,
        @SerializedName("originStation")
        var originStation: String? = "",
        @SerializedName("priceBase")
        var priceBase: Int? = -1,
        @SerializedName("pricePerPerson")
        var pricePerPerson: Int? = -1,
        @SerializedName("meetingTime")
        var meetingTime: String? = "",
        @SerializedName("lastReminder")
        var lastReminder: String? = null,
        @SerializedName("meetingPoint")
        var meetingPoint: String? = "",
        @SerializedName("meetingHint")
        var meetingHint: String? = "",
        @SerializedName("femaleOnlyGroup")
        var femaleOnlyGroup: Boolean? = false,
        @SerializedName("flexible")
        var flexible: Boolean? = false,
        @SerializedName("groupSize")
        var groupSize: Int? = -1,
        @SerializedName("freeSlots")
        var freeSlots: Int? = -1,
        @SerializedName("averageRating")
        var averageRating: Float? = -1f,
        @SerializedName("nonRegisteredMembers")
        var nonRegisteredMembers: RealmList<NonRegisteredMember>? = null,
        @PrimaryKey
        @SerializedName("id")
        var id: Long = -1,
        @SerializedName("createdAt")
        var createdAt: String? = "",
        @SerializedName("updatedAt")
        var updatedAt: String? = "",
        @SerializedName("ticket")
        var ticket: Ticket? = null,
        @SerializedName("joined")
        var joined: Boolean? = false,
        @SerializedName("travelPrice")
        var travelPrice: Float? = -1f,
        @SerializedName("ticketName")
        var ticketName: String? = "",
        @SerializedName("isNITicket")
        var isNITicket: Boolean? = false,
        @SerializedName("ticketDescription")
        var ticketDescription: String? = "",
        @SerializedName("ticketLink")
        var ticketLink: String? = "",
        @SerializedName("nextPrice")
        var nextPrice: Float? = -1f

) : RealmModel {}
