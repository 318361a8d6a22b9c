/*
 * Flat, Realm-persisted connection whose fields are all non-null with empty or true defaults.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ConnectionModel(
    @SerializedName("connectionId")
    @PrimaryKey
    var connectionId:String = "",

    @SerializedName("originId")
    var originId:String = "",

    @SerializedName("originStation")
    var originStation:String = "",

    @SerializedName("originTime")
    var originTime:String = "",

    @SerializedName("destId")
    var destId:String = "",

    @SerializedName("destStation")
    var destStation:String = "",

    @SerializedName("destTime")
    var destTime:String = "",

    @SerializedName("isAllowed")
    var isAllowed:Boolean = true
) : RealmModel {

}
