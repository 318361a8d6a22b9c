/*
 * Turns a creation timestamp into a localized phrase for how long ago it was. calculateElapsedTime
 * measures the span up to now as a Joda Period and picks the largest nonzero unit. It passes that
 * unit's count to a formatter, which uses a fixed string for a count of one and fills larger
 * counts into a format resource.
 */
package de.caldavan.dbmitfahrer.util

import android.content.Context
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import org.joda.time.DateTime
import org.joda.time.Period

object ElapsedTimeHelper {

    fun calculateElapsedTime(context: Context, createdAt: String?): String {
        val eventStartTime: DateTime = DateTimeTools.parseTime(createdAt)
        val currentTime = DateTime()
        // The Period splits the span into years, months, weeks and days, and each field holds only
        // what is left after the larger units: ten days ago gives weeks 1 and days 3.
        val period = Period(eventStartTime.millis, currentTime.millis)
        // Branches are tried in order, and each requires every larger unit to be zero. A span
        // that matches none of them yields an empty string.
        return when {
            period.days in 0..7 && period.weeks == 0 && period.months == 0 && period.years == 0 -> formatDays(context, period.days)
            // Leftover days are dropped here, so ten days ago yields the one-week phrase.
            1 <= period.weeks && 4 >= period.weeks && period.months == 0 && period.years == 0 -> formatWeeks(context, period.weeks)
            1 <= period.months && 12 >= period.months && period.years == 0 -> formatMonths(context, period.months)
            1 <= period.years -> formatYears(context, period.years)
            else -> ""
        }
    }

    /**
     * A count of zero means the span is under one day, and its hours are ignored.
     */
    private fun formatDays(context: Context, days: Int): String = when (days) {
        0 -> context.getString(R.string.today)
        1 -> context.getString(R.string.yesterday)
        else -> context.getString(R.string.days_formatter).format(days)
    }

    private fun formatWeeks(context: Context, weeks: Int): String {
        when (weeks) {
            1 -> return context.getString(R.string.last_week)
            else -> return context.getString(R.string.weeks_formatter).format(weeks)
        }
    }

    private fun formatMonths(context: Context, months: Int): String {
        when (months) {
            1 -> return context.getString(R.string.last_month)
            else -> return context.getString(R.string.months_formatter).format(months)
        }
    }

    private fun formatYears(context: Context, years: Int): String {
        when (years) {
            1 -> return context.getString(R.string.last_year)
            else -> return context.getString(R.string.years_formatter).format(years)
        }
    }
}
