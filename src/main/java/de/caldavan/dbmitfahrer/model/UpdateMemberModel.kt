/*
 * Maps a JSON record with id, user, group, an exported flag and the createdAt and updatedAt
 * strings, kept as received, into a Realm object keyed by id. It is read and written through plain
 * accessors. All fields are nullable and default to null, so a missing JSON key leaves null rather
 * than a zero or false.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class UpdateMemberModel(
        @PrimaryKey
        @SerializedName("id")
        private var id: Int? = null,
        @SerializedName("user")
        private var user: Long? = null,
        @SerializedName("group")
        private var group: Int? = null,
        @SerializedName("createdAt")
        private var createdAt: String? = null,
        @SerializedName("updatedAt")
        private var updatedAt: String? = null,
        @SerializedName("exported")
        private var exported: Boolean? = null
) : RealmModel {

    /**
     * The primary key may be null; Realm accepts a boxed key, so at most one stored row can have a
     * null id.
     */
    fun getId(): Int? {
        return id
    }

    fun setId(id: Int?) {
        this.id = id
    }

    fun getUser(): Long? {
        return user
    }

    fun setUser(user: Long?) {
        this.user = user
    }

    fun getGroup(): Int? {
        return group
    }

    fun setGroup(group: Int?) {
        this.group = group
    }

    fun getCreatedAt(): String? {
        return createdAt
    }

    fun setCreatedAt(createdAt: String?) {
        this.createdAt = createdAt
    }

    fun getUpdatedAt(): String? {
        return updatedAt
    }

    fun setUpdatedAt(updatedAt: String?) {
        this.updatedAt = updatedAt
    }

    fun getExported(): Boolean? {
        return exported
    }

    fun setExported(exported: Boolean?) {
        this.exported = exported
    }
}
