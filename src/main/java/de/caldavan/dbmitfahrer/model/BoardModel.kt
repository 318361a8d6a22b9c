/*
 * Board record where posts is a count rather than a list, alongside lastPost and a disabled flag;
 * every field defaults to null.
 */
package de.caldavan.dbmitfahrer.model

/**
 * reportedUser, reported and reviewed are typed Any?, so they accept a value of any type or null.
 */
data class BoardModel(
    val id: Long? = null,
    val owner: Owner? = null,
    val lng: Double? = null,
    val posts: Int? = null,
    val createdAt: String? = null,
    val reportedUser: Any? = null,
    val lastPost: String? = null,
    val reported: Any? = null,
    val reviewed: Any? = null,
    val disabled: Boolean? = null,
    val text: String? = null,
    val lat: Double? = null,
    val updatedAt: String? = null
    )
