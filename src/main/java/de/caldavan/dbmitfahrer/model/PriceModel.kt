/*
 * A Realm entity keyed by ticketId, which has no serialized name. Gson fills perPerson from
 * pricePerPerson. The class and its properties are open so that Realm can use them.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class PriceModel(
    @PrimaryKey
    open var ticketId: Int = 0,
    @SerializedName("basePrice")
    open var basePrice: Int = -1,
    @SerializedName("pricePerPerson")
    open var perPerson: Int = -1,
    @SerializedName("validFrom")
    open var validFrom: String = ""
) : RealmModel
