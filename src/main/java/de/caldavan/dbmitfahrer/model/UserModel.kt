/*
 * Holds one user profile as both a Gson target and a Realm object keyed by the non-null id.
 * Several Kotlin names differ from the JSON keys: pictureUrl fills avatar, femaleOnlyGroup fills
 * femaleOnly and updatedAt fills lastUpdate. Apart from id, every field is nullable but starts
 * with a non-null default. Callers therefore see empty text, false, 0f or m instead of null until
 * JSON or a setter supplies a value.
 */
package de.caldavan.dbmitfahrer.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Because all parameters have defaults, Kotlin emits the no-arg constructor that Realm requires,
 * and Gson starts from these defaults. A key absent from the JSON keeps its default, while a key
 * sent as JSON null overwrites it with null.
 */
@RealmClass
open class UserModel(
        @PrimaryKey
        @SerializedName("id")
        private var id: Long = 0,
        @SerializedName("ratingAggregated")
        private var ratingAggregated: Float? = 0f,
        @SerializedName("emailVerified")
        private var emailVerified: Boolean? = false,
        @SerializedName("email")
        private var email: String? = "",
        @SerializedName("firstName")
        private var firstName: String? = "",
        @SerializedName("lastName")
        private var lastName: String? = "",
        @SerializedName("birthday")
        private var birthday: String? = "",
        @SerializedName("pictureUrl")
        private var avatar: String? = "",
        @SerializedName("lastPictureUpdate")
        private var lastPictureUpdate: String? = "",
        @SerializedName("gender")
        private var gender: String? = "m",
        @SerializedName("femaleOnlyGroup")
        private var femaleOnly: Boolean? = false,
        @SerializedName("updatedAt")
        private var lastUpdate: String? = "",
        @SerializedName("isOptin")
        private var isOptin: Boolean? = false,
        @SerializedName("state")
        private var state: String? = ""
) : RealmModel {

    fun getId(): Long {
        return id
    }

    fun setId(id: Long) {
        this.id = id
    }

    /**
     * Reads 0f when no rating was parsed or set, and null only when the JSON sent null or a caller
     * stored null.
     */
    fun getRatingAggregated(): Float? {
        return ratingAggregated
    }

    fun setRatingAggregated(ratingAggregated: Float?) {
        this.ratingAggregated = ratingAggregated
    }

    fun getEmailVerified(): Boolean? {
        return emailVerified
    }

    fun setEmailVerified(emailVerified: Boolean?) {
        this.emailVerified = emailVerified
    }

    fun getEmail(): String? {
        return email
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun getFirstName(): String? {
        return firstName
    }

    fun setFirstName(firstName: String?) {
        this.firstName = firstName
    }

    fun getLastName(): String? {
        return lastName
    }

    fun setLastName(lastName: String?) {
        this.lastName = lastName
    }

    fun getBirthday(): String? {
        return birthday
    }

    fun setBirthday(birthday: String?) {
        this.birthday = birthday
    }

    fun getAvatar(): String? {
        return avatar
    }

    fun setAvatar(avatar: String?) {
        this.avatar = avatar
    }

    fun getLastPictureUpdate(): String? {
        return lastPictureUpdate
    }

    fun setLastPictureUpdate(lastPictureUpdate: String?) {
        this.lastPictureUpdate = lastPictureUpdate
    }

    /**
     * Returns m for a user built without gender data, because that is the constructor default; an
     * explicit null from JSON or from setGender still yields null.
     */
    fun getGender(): String? {
        return gender
    }

    fun setGender(gender: String?) {
        this.gender = gender
    }

    fun getFemaleOnly(): Boolean? {
        return femaleOnly
    }

    fun setFemaleOnly(femaleOnly: Boolean?) {
        this.femaleOnly = femaleOnly
    }

    fun getLastUpdate(): String? {
        return lastUpdate
    }

    fun setLastUpdate(lastUpdate: String?) {
        this.lastUpdate = lastUpdate
    }

    fun isOptin(): Boolean? {
        return isOptin
    }

    fun setOptin(optin: Boolean?) {
        isOptin = optin
    }

    fun getState(): String? {
        return state
    }

    fun setState(state: String?) {
        this.state = state
    }
}
