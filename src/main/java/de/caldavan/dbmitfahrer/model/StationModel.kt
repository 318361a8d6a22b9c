/*
 * Maps a station between JSON and Realm storage; Gson fills each exposed field from its serialized
 * name, and Realm keys records on the string id.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Storing a station whose id already exists needs an update-style insert, since a plain create
 * rejects the duplicate primary key.
 */
@RealmClass
open class StationModel(
        @Expose
        @SerializedName("name")
        open var name: String? = null,

        @Expose
        @SerializedName("active")
        open var active: Boolean? = null,

        @Expose
        @SerializedName("primaryRegion")
        open var primaryRegion: String? = null,

        @Expose
        @SerializedName("p")
        open var p: Int? = null,

        @Expose
        @PrimaryKey
        @SerializedName("id")
        open var id: String = ""
) : RealmModel {
}
