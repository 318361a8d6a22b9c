/*
 * Plain Gson data class, not a Realm model, holding the "users" list.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PeopleOnConnection(
@SerializedName("users")
@Expose
var users: List<UserSearchModel>? = null
)
