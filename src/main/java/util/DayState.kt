/*
 * Plain Int constants; WeekView reads a decorator's backgroundResource as one of these and picks
 * the cell background from it.
 */
package util

/**
 * Selection state of a day cell in the range date picker: a range end point, or a day inside the
 * range in the first, last or a middle column of its week row.
 */
object DayState {
    const val NONE = 0
    const val START = 1
    const val END = 2
    const val RANGE_FIRST_COLUMN = 3
    const val RANGE_LAST_COLUMN = 4
    const val RANGE_MIDDLE = 5
}
