/*
 * Realm-storable wrapper for one journey reference string, read from the JSON key "ref" and null
 * when absent.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class JourneyDetailRef(
    @Expose
    @SerializedName("ref")
    var ref: String? = null
) : RealmModel
