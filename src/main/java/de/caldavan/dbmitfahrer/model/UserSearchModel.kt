/*
 * Gson data holder for one user search result: a nullable id, a picture URL and a last-update
 * string.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserSearchModel(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("lastPictureUpdate")
    @Expose
    var lastPictureUpdate: String? = null,

    @SerializedName("pictureUrl")
    @Expose
    var pictureUrl: String? = null,
)
