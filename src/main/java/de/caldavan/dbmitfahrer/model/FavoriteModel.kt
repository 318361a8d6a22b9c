/*
 * Holds one person's profile data as Gson reads it from JSON, with each property tied to its key
 * by @SerializedName. Every property is nullable and defaults to null, so a key missing from the
 * JSON leaves that property null.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key isFavorite fills the property isFriend, so code reading this flag must use
 * isFriend.
 */
data class FavoriteModel(

        @SerializedName("firstName")
        val firstName: String? = null,
        @SerializedName("lastName")
        val lastName: String? = null,
        @SerializedName("pictureUrl")
        val pictureUrl: String? = null,
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("ratingAggregated")
        val ratingAggregated: Float? = null,
        @SerializedName("lastPictureUpdate")
        val lastPictureUpdate: String? = null,
        @SerializedName("createdAt")
        val createdAt: String? = null,
        @SerializedName("groupCount")
        val groupCount: Int? = null,
        @SerializedName("isFavorite")
        val isFriend: Boolean? = null)
