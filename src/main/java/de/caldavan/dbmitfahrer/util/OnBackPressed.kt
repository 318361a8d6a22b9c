/*
 * Declares a single back-press callback that returns a Boolean.
 */
package de.caldavan.dbmitfahrer.util

interface OnBackPressed {
    fun onBackPressed(): Boolean
}
