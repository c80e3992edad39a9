/*
 * Holds one month's calendar, first day, display label and optional mutable range bounds.
 */
package calendar.month

import java.util.Calendar
import java.util.Date

data class MonthDescriptor(
        val calendar: Calendar,
        val startDay: Date,
        val label: CharSequence,
        var rangeStart: Date?,
        var rangeEnd: Date?
)
