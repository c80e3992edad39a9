/*
 * Compares Calendars by day alone; each one's fields are read in its own time zone, and the time
 * of day never matters.
 */
package util

import java.util.Calendar

object DateUtils {

    /**
     * True when both calendars fall on the same calendar day (era, year and day of year).
     */
    fun isSameDay(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.ERA) == second.get(Calendar.ERA) &&
            first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
}
