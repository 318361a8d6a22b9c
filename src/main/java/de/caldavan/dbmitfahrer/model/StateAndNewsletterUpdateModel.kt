/*
 * Pairs a state with an opt-in flag; the JSON keys follow the property names.
 */
package de.caldavan.dbmitfahrer.model

data class StateAndNewsletterUpdateModel(
        val state: String? = null,
        val isOptin: Boolean? = null
)
