/*
 * Converts between date-time strings and Joda-Time values for display and server exchange. Parsers
 * read text in one of the fixed formatter patterns and place the result in the device's default
 * time zone, looked up on each call, while toUtcIso shifts to UTC before printing the ISO pattern.
 * Formatting helpers funnel into one private print method, two duration helpers turn a start and
 * end pair into hour-minute text, and the month helpers bridge zero-based and one-based month
 * numbers.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.Context;

import de.caldavan.dbmitfahrer.R;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;
import org.joda.time.Period;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeTools {

    public static final DateTimeZone TIMEZONE_UTC = DateTimeZone.forID("UTC");
    public static final DateTimeFormatter F_DATE_TIME = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm");
    public static final DateTimeFormatter F_DATE = DateTimeFormat.forPattern("dd.MM.yyyy");
    public static final DateTimeFormatter F_DATE_MONTH = DateTimeFormat.forPattern("dd MMM yyyy");
    public static final DateTimeFormatter F_MONTH = DateTimeFormat.forPattern("MMMM yyyy");
    public static final DateTimeFormatter F_SHORT_DATE_TIME = DateTimeFormat.forPattern("dd. MMMM, HH:mm");
    public static final DateTimeFormatter F_TIME = DateTimeFormat.forPattern("HH:mm");
    /**
     * The trailing Z is a quoted literal, so printing writes it whatever the zone and parsing only
     * matches it; the zone comes from withZone.
     */
    public static final DateTimeFormatter F_ISO = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static final DateTimeFormatter F_USER = DateTimeFormat.forPattern("dd.MM.yyyy");
    public static final DateTimeFormatter F_USER_REVERSED = DateTimeFormat.forPattern("yyyy-MM-dd");

    private static DateTimeZone getSystemTimeZone() {
        return DateTimeZone.forTimeZone(TimeZone.getDefault());
    }

    public static DateTime parseIso(String time) {
        // Accepts ISO-8601 text, including offsets, then expresses the same instant in device
        // time; e.g. 10:00Z reads as 12:00 on a UTC+2 device.
        return DateTime.parse(time).withZone(getSystemTimeZone());
    }

    public static DateTime parseText(String time) {
        return F_USER.withZone(getSystemTimeZone()).parseDateTime(time);
    }

    public static DateTime parseTime(String time) {
        // Because Z in F_ISO is literal, the digits are read as device-local time, not UTC;
        // malformed text throws IllegalArgumentException.
        return F_ISO.withZone(getSystemTimeZone()).parseDateTime(time);
    }

    public static DateTime parseTimeShort(String time) {
        return F_USER_REVERSED.withZone(getSystemTimeZone()).parseDateTime(time);
    }

    public static String getTimeDiff(String startTime, String endTime, Context context) {
        DateTime start = parseTime(startTime);
        DateTime end = parseTime(endTime);

        // Example: 14:00 to 16:35 gives 9,300,000 ms, which the Period splits into 2 hours and 35
        // minutes for the localized template.
        long relativeDuration = end.getMillis() - start.getMillis();
        Period period = new Period(relativeDuration);

        return String.format(context.getString(R.string.approx_time_formatter), period.getHours(), period.getMinutes());
    }

    public static String toFormat(String date, DateTimeFormatter f) {
        try {
            DateTime parsedDate = parseIso(date);
            return toFormat(parsedDate, f);
        } catch (Exception e) {
            // Any parse failure falls back to epoch zero in the default zone, so F_DATE shows
            // 01.01.1970 at or east of UTC and 31.12.1969 west of it.
            return toFormat(new DateTime(0), f);
        }
    }

    private static String toFormat(BaseDateTime date, DateTimeFormatter f) {
        return f.print(date);
    }

    private static String toIso(BaseDateTime date) {
        return toFormat(date, F_ISO);
    }

    public static String toUtcIso(BaseDateTime date) {
        // Converts to UTC first so the literal Z printed by F_ISO matches the real zone; e.g.
        // 14:30 at UTC+2 prints as 12:30:00.000Z.
        return toIso(date.toDateTime().withZone(TIMEZONE_UTC));
    }

    public static String toDateTime(BaseDateTime date) {
        return toFormat(date, F_DATE_TIME);
    }

    public static String toTime(BaseDateTime date) {
        return toFormat(date, F_TIME);
    }

    public static String toShortDateTime(BaseDateTime date) {
        return toFormat(date, F_SHORT_DATE_TIME);
    }

    public static String toDate(BaseDateTime date) {
        return toFormat(date, F_DATE);
    }

    public static String getTimeDifference(String start, String end){
        try{
            DateTime startDate = parseIso(start);
            DateTime endDate = parseIso(end);

            long diff = endDate.getMillis() - startDate.getMillis(); //result in millis

            long second = (diff / 1000) % 60;
            long minute = (diff / (1000 * 60)) % 60;
            long hour = (diff / (1000 * 60 * 60)) % 24;
            long day = (diff / (1000 * 60 * 60 * 24));
            // Days appear only for spans of a full day or more; e.g. 27 h 5 min gives "1 Tage 3:05
            // Std." and 2 h 5 min gives "2:05 Std.", a negative span takes the else branch with
            // absolute hours and minutes, and parse errors yield "-:--".
            if(day > 0){
                return Math.abs(day) + " Tage " + Math.abs(hour) +":"+ String.format("%02d", Math.abs(minute)) +" Std.";
            }
            else{
                return Math.abs(hour) +":"+ String.format("%02d", Math.abs(minute)) +" Std.";
            }


        }
        catch(Exception e){
            return "-:--";
        }

    }

    /**
     * A similar function that MutableDateTime.setDate provides to us, but taking a zero based month
     * and converting it to the one based month Joda expects.
     *
     * @param date the MutableDateTime object
     * @param year the year to set
     * @param zeroBasedMonth the zero based month
     * @param day the day of month
     */
    public static void setDateWithOneBasedMonth(MutableDateTime date, int year, int zeroBasedMonth, int day) {
        // Example: zeroBasedMonth 11 is stored as month 12, December.
        date.setDate(year, zeroBasedMonth + 1, day);
    }

    /**
     * Get zero based month from one that is 1 based
     *
     * @param date the DateTime to query the month from
     * @return the 0 based month number
     */
    public static int getZeroBasedMonthOfYear(BaseDateTime date) {
        // Example: a March date returns 2.
        return date.getMonthOfYear() - 1;
    }

}
