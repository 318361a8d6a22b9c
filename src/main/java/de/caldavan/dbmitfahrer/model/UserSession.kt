/*
 * Gson-mapped session holding the user, a token that defaults to empty, and a nullable new-user
 * flag.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName

data class UserSession(
    @SerializedName("user") val userModel: UserModel? = null,
    @SerializedName("token") val token: String = "",
    @SerializedName("isNew") val isNew: Boolean? = null,
)
