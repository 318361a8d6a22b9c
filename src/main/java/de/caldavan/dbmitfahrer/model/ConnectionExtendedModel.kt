/*
 * Holds one connection as Gson reads it and as Realm stores it, adding change count, train and
 * type lists and the leg list to the station and time fields of the plain connection model. Lists
 * use RealmList so Realm can persist them, and the class is open because Realm subclasses its
 * model classes.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class ConnectionExtendedModel(
    @Expose
    @SerializedName("changes")
    var changes:Int? = null,

    @Expose
    @SerializedName("trains")
    var trains:RealmList<RealmString>? = null,

    @Expose
    @SerializedName("types")
    var types:RealmList<RealmString>? = null,

    @Expose
    @SerializedName("leglist")
    var leglist:RealmList<LegList>? = null,

    @Expose
    @SerializedName("originId")
    var originId:String? = "",

    @Expose
    @SerializedName("originStation")
    var originStation:String? = "",

    @Expose
    @SerializedName("originTime")
    var originTime:String? = "",

    @Expose
    @SerializedName("destId")
    var destId:String? = "",

    @Expose
    @SerializedName("destStation")
    var destStation:String? = "",

    @Expose
    @SerializedName("destTime")
    var destTime:String? = "",

    @Expose
    @SerializedName("connectionId")
    var connectionId:String? = "",

    @Expose
    @SerializedName("isAllowed")
    var isAllowed:Boolean? = null
    ): RealmModel
