@file:JvmName("ChooseTimePresenterKt")

package de.caldavan.dbmitfahrer.feature.group.choosetime

/**
 * Compared with the unquoted "message" field of an HTTP error body.
 */
const val SEARCH_OUTDATED = "SEARCH_MUST_BE_IN_THE_FUTURE"
