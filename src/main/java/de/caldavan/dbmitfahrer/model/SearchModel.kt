/*
 * Holds a search response; Gson fills the result and future lists from the JSON keys of the same
 * names.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchModel(
        @Expose
        @SerializedName("result")
        var result: List<SearchGroupModel>? = null,

        @Expose
        @SerializedName("future")
        var future: List<Future>? = null
)
