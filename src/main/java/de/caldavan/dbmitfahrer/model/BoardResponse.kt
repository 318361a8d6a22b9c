/*
 * Maps board JSON through Gson. Here owner arrives as an Int, not an Owner object. The JSON key
 * last_post fills lastPost, and every other key matches its property name.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so the class can be built with no arguments and any field may
 * be missing.
 */
data class BoardResponse(
    @SerializedName("owner")
    val owner: Int? = null,

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("lng")
    val lng: Double? = null,

    @SerializedName("last_post")
    val lastPost: String? = null,

    @SerializedName("disabled")
    val disabled: Boolean? = null,

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("posts")
    val posts: Int? = null,

    @SerializedName("lat")
    val lat: Double? = null,

    @SerializedName("updatedAt")
    val updatedAt: String? = null
)
