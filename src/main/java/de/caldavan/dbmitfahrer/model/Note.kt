/*
 * Holds one note as a Gson-mapped JSON object that Realm can also store. Each property starts from
 * the matching constructor argument, and because every argument defaults to null, Kotlin also
 * emits the no-argument constructor Realm needs.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmModel
import io.realm.annotations.RealmClass

@Suppress("unused")
@RealmClass
open class Note(value: String? = null,
                key: String? = null,
                type: String? = null,
                priority: Int? = null,
                routeIdxFrom: Int? = null,
                routeIdxTo: Int? = null
) : RealmModel {

    /**
     * Every field is nullable, so a missing JSON key or a stored null stays null.
     */
    @SerializedName("key")
    @Expose
    var key: String? = key

    @SerializedName("priority")
    @Expose
    var priority: Int? = priority

    @SerializedName("routeIdxFrom")
    @Expose
    var routeIdxFrom: Int? = routeIdxFrom

    @SerializedName("routeIdxTo")
    @Expose
    var routeIdxTo: Int? = routeIdxTo

    @SerializedName("type")
    @Expose
    var type: String? = type

    @SerializedName("value")
    @Expose
    var value: String? = value

}
