/*
 * Holds a transport product's name, number, line, category and operator fields as nullable
 * strings, read from JSON by Gson and stored by Realm as the same object. When Gson is built to
 * require @Expose, it reads and writes only these marked properties, using the @SerializedName
 * keys.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.RealmClass

/**
 * The class is open and every parameter has a default, which gives Realm the no-argument
 * constructor and subclassing it needs to create and proxy instances.
 */
@RealmClass
open class Product(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("num")
    @Expose
    var num: String? = null,

    @SerializedName("line")
    @Expose
    var line: String? = null,

    @SerializedName("catOut")
    @Expose
    var catOut: String? = null,

    @SerializedName("catIn")
    @Expose
    var catIn: String? = null,

    @SerializedName("catCode")
    @Expose
    var catCode: String? = null,

    @SerializedName("catOutS")
    @Expose
    var catOutS: String? = null,

    @SerializedName("catOutL")
    @Expose
    var catOutL: String? = null,

    @SerializedName("operatorCode")
    @Expose
    var operatorCode: String? = null,

    @SerializedName("operator")
    @Expose
    var operator: String? = null,

    @SerializedName("admin")
    @Expose
    var admin: String? = null
) : RealmModel
