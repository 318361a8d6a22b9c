/*
 * Realm record for a member without an account. It holds a primary-key id, an ownerId and a
 * non-null name that defaults to an empty string.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class NonRegisteredMember(
    @SerializedName("id")
    @PrimaryKey
    var id: Long = -1,

    @SerializedName("ownerId")
    var ownerId: Long = -1,

    @SerializedName("name")
    var name: String = ""


) : RealmModel
