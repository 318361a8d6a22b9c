/*
 * Gson-mapped JSON object holding a day string and its count.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Future(
        @Expose
        @SerializedName("day")
        var day: String? = null,

        @Expose
        @SerializedName("count")
        var count: Int? = null
)
