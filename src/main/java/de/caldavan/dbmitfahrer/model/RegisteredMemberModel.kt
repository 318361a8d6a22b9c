/*
 * Maps a registered group member between JSON and Realm storage; Gson fills each field from its
 * serialized name, and Realm keys records on id.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class RegisteredMemberModel (
        @SerializedName("id")
        @PrimaryKey
        open var id: Int? = null,

        @SerializedName("user")
        open var user: GroupUserModel? = null,

        @SerializedName("group")
        open var group: Int? = null,

        @SerializedName("createdAt")
        open var createdAt: String? = null,

        @SerializedName("updatedAt")
        open var updatedAt: String? = null,

        @SerializedName("exported")
        open var exported: Boolean? = null
) : RealmModel {

}
