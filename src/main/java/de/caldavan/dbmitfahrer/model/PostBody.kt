/*
 * Holds optional coordinates and non-null text.
 */
package de.caldavan.dbmitfahrer.model

data class PostBody(
        val lat: Double?,
        val lng: Double?,
        val text: String
)
