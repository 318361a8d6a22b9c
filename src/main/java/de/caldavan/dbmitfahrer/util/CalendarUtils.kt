/*
 * Builds one week of day entries for a calendar view, steps that week forward or back, and
 * converts dates between yyyy-MM-dd and dd.MM.yyyy. createDaysList and getOneWeekDiffDate share
 * weekCal, so week navigation continues from wherever the last list build left it.
 */
package de.caldavan.dbmitfahrer.util

import android.content.Context
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.model.CalendarDayModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

object CalendarUtils {
    /**
     * The German locale makes Monday the first day of the week, which the Monday jump below relies
     * on.
     */
    private val weekCal = Calendar.getInstance(Locale.GERMANY)
    private val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun createDaysList(context: Context, date: String?, availableTrips: List<String>?): List<CalendarDayModel> {
        val items = context.resources.getStringArray(R.array.days)
        val calendar = Calendar.getInstance()
        val trips = availableTrips?.map { DateTimeTools.toFormat(it, DateTimeTools.F_USER_REVERSED) }
        calendar.time = Date(DateTimeTools.parseTimeShort(date).millis)

        weekCal.time = calendar.time
        // Jumps to the Monday of the given date's week, so a Sunday goes back six days.
        weekCal[Calendar.DAY_OF_WEEK] = Calendar.MONDAY

        val list: MutableList<CalendarDayModel> = ArrayList()
        // Adds one entry per label in R.array.days, each marked when its yyyy-MM-dd date is among
        // the trips.
        for (item in items) {
            val formatted = formatter.format(weekCal.time)

            list.add(
                CalendarDayModel(
                    item,
                    formatted,
                    trips?.contains(formatted) == true
                )
            )
            weekCal[Calendar.DAY_OF_WEEK] = weekCal[Calendar.DAY_OF_WEEK] + 1
        }
        return list
    }

    fun formatDate(date: String?): String {
        // parse throws ParseException on text it cannot read.
        val parsedDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
        return SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(parsedDate)
    }

    fun getOneWeekDiffDate(isNextWeek: Boolean): String {
        // Moves weekCal in place, so repeated calls build on the last position. add carries over
        // into the year, also where a late December week is week 1 of the next year.
        if (!isNextWeek) {
            weekCal.add(Calendar.WEEK_OF_YEAR, -1)
        } else {
            weekCal.add(Calendar.WEEK_OF_YEAR, 1)
        }
        return formatter.format(weekCal.time)
    }

    /**
     * Throws ParseException for unreadable text.
     */
    fun convertStringDate(date: String): Date {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)
    }
}
