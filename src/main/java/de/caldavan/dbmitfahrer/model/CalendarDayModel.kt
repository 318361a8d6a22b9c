/*
 * Immutable value holder for one calendar day's name, date and group flag.
 */
package de.caldavan.dbmitfahrer.model

data class CalendarDayModel (
    val name:String = "",
    val date:String = "",
    val hasGroups:Boolean = false
)
