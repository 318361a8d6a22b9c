/*
 * Gson target for a JSON object with keys connectionId, id and owner; owner fills ownerId, and
 * absent keys stay null.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName

data class TravelInterestResponse(
        @SerializedName("connectionId")
        val connectionId: String? = null,
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("owner")
        val ownerId: Long? = null
)
