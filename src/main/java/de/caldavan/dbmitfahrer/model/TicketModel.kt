/*
 * Describes one ticket offer as both a Gson target and a Realm-stored object, so the same instance
 * can be parsed from JSON and kept in the local database. Every field is private and reached only
 * through the getter and setter pairs below, which read or write the field with no checks. The
 * optional price is a nested PriceModel that may be null.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-arg constructor. Realm
 * needs that constructor, and Gson uses it, so a key missing from the JSON keeps its default. The
 * class is open because Realm subclasses model classes. The JSON key description fills desc.
 */
@RealmClass
open class TicketModel(
        @PrimaryKey
        @SerializedName("id")
        private var id: Long = 0,
        @SerializedName("name")
        private var name: String = "",
        @SerializedName("region")
        private var region: String = "",
        @SerializedName("isNight")
        private var isNight: Boolean = false,
        @SerializedName("type")
        private var type: String = "",
        @SerializedName("ticketSize")
        private var ticketSize: Int = -1,
        @SerializedName("description")
        private var desc: String = "",
        @SerializedName("link")
        private var link: String = "",
        @SerializedName("enabled")
        private var enabled: Boolean = false,
        @SerializedName("price")
        private var price: PriceModel? = null,
        @SerializedName("basePrice")
        private var basePrice: Int = -1
) : RealmModel {

    fun getId(): Long {
        return id
    }

    fun setId(id: Long) {
        this.id = id
    }

    fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun getRegion(): String {
        return region
    }

    fun setRegion(region: String) {
        this.region = region
    }

    fun isNight(): Boolean {
        return isNight
    }

    fun setNight(night: Boolean) {
        isNight = night
    }

    fun getType(): String {
        return type
    }

    fun setType(type: String) {
        this.type = type
    }

    fun getTicketSize(): Int {
        return ticketSize
    }

    fun setTicketSize(ticketSize: Int) {
        this.ticketSize = ticketSize
    }

    fun getDesc(): String {
        return desc
    }

    fun setDesc(desc: String) {
        this.desc = desc
    }

    fun getLink(): String {
        return link
    }

    fun setLink(link: String) {
        this.link = link
    }

    fun getEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun getPrice(): PriceModel? {
        return price
    }

    fun setPrice(price: PriceModel?) {
        this.price = price
    }

    /**
     * Returns -1 when neither the JSON nor a setter supplied a value, since that is the
     * constructor default; ticketSize behaves the same way.
     */
    fun getBasePrice(): Int {
        return basePrice
    }

    fun setBasePrice(basePrice: Int) {
        this.basePrice = basePrice
    }
}
