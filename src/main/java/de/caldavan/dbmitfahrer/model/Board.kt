/*
 * Immutable board record; every field is nullable and defaults to null, so any of them may be
 * absent.
 */
package de.caldavan.dbmitfahrer.model

data class Board(
	val owner: Owner? = null,
	val createdAt: String? = null,
	val lng: Double? = null,
	val text: String? = null,
	val id: Long? = null,
	val lat: Double? = null,
	val updatedAt: String? = null
)
