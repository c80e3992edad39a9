/*
 * Renders one month grid as a vertical stack of WeekView rows and colours each day cell by its
 * place in the selected range. Each of the four property setters clears and rebuilds every row, so
 * assigning several in a row rebuilds each time, and no rows exist until monthDescriptor is
 * non-null. Each WeekView receives decoratorHandle as its callback, which reads rangeStart and
 * rangeEnd from the descriptor plus the cell's column to pick a DayState background and text
 * colour. The row loop hands one shared Calendar to every row and stops only when that calendar's
 * month changes.
 */
package com.jaltetro.randedatepicker

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.LinearLayout
import com.jaltetro.randedatepicker.decorator.DayCellDecorator
import calendar.month.MonthDescriptor
import util.DateUtils
import util.DayState
import week.WeekView
import java.util.Calendar
import java.util.Date

class MonthView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    var dayCellDecorator: DayCellDecorator? = null
        set(value) {
            field = value
            rebuildMonths()
        }

    var monthDescriptor: MonthDescriptor? = null
        set(value) {
            field = value
            rebuildMonths()
        }

    var clickAction: ((Date) -> Unit)? = null
        set(value) {
            field = value
            rebuildMonths()
        }

    var minDate: Date = Date()
        set(value) {
            field = value
            rebuildMonths()
        }

    init {
        orientation = VERTICAL
        rebuildMonths()
    }

    // dayOfWeek is the column index of the cell within its week row (0..6)
    private fun decoratorHandle(decorator: DayCellDecorator, cellCalendar: Calendar, dayOfWeek: Int) {
        // Stays null for cells outside the range and whenever the descriptor has no rangeStart.
        var dateSelectionState: Int? = null
        monthDescriptor?.rangeStart?.let { rangeStartDate ->
            val startCalendar = Calendar.getInstance()
            startCalendar.time = rangeStartDate
            val endCalendar = monthDescriptor?.rangeEnd?.let { rangeEndDate ->
                val calendar = Calendar.getInstance()
                calendar.time = rangeEndDate
                calendar
            }
            // The start cell gets START only when an end exists and it is not in column 6; a lone
            // start, or a start in the last column, gets NONE.
            if (DateUtils.isSameDay(cellCalendar, startCalendar)) {
                dateSelectionState = if (monthDescriptor?.rangeEnd != null && dayOfWeek != 6) {
                    DayState.START
                } else {
                    DayState.NONE
                }
            } else if (endCalendar != null && DateUtils.isSameDay(endCalendar, cellCalendar)) {
                // An end cell in column 0 gets NONE, mirroring the start rule for column 6.
                dateSelectionState = if (dayOfWeek != 0) DayState.END else DayState.NONE
            } else {
                // after/before compare full timestamps, but start and end days were already
                // matched by isSameDay above, so this only catches strictly interior days. Row
                // edges (columns 0 and 6) get their own variants.
                if (cellCalendar.time.after(rangeStartDate) && endCalendar != null && cellCalendar.time.before(endCalendar.time)) {
                    dateSelectionState =
                        when (dayOfWeek) {
                            0 -> DayState.RANGE_FIRST_COLUMN
                            6 -> DayState.RANGE_LAST_COLUMN
                            else -> DayState.RANGE_MIDDLE
                        }
                }
            }
        }
        decorator.backgroundResource = dateSelectionState
        // Text colour is derived from the value read back from the decorator, not from the local
        // state.
        val backgroundResource = decorator.backgroundResource
        val isStartOrEndDate = backgroundResource == DayState.START || backgroundResource == DayState.END
        val noRangeSelected = isStartOrEndDate || backgroundResource == DayState.NONE
        // START, END and NONE get opaque white text, interior cells get the accent colour, and
        // anything else (including null) falls to getCellColor.
        val textColor = when {
            noRangeSelected -> 0xFFFFFFFF
            backgroundResource == DayState.RANGE_FIRST_COLUMN ||
                backgroundResource == DayState.RANGE_LAST_COLUMN -> 0xFF3DADED
            backgroundResource == DayState.RANGE_MIDDLE -> 0xFF3DADED
            else -> getCellColor(cellCalendar)
        }.toInt()
        decorator.textColor = ColorStateList.valueOf(textColor)
    }

    private fun getCellColor(cellCalendar: Calendar): Long {
        // Compared against the current moment on every call, so today's highlight reflects the
        // clock at rebuild time.
        val todayCalendar = Calendar.getInstance()
        return if (DateUtils.isSameDay(cellCalendar, todayCalendar)) {
            0xFF3DADED
        } else {
            0xFF404042
        }
    }

    private fun rebuildMonths() {
        // Clears rows without requesting a layout pass; the addView calls below follow.
        removeAllViewsInLayout()
        val monthDescriptor = monthDescriptor ?: return
        val tmpCalendar = Calendar.getInstance()
        tmpCalendar.time = monthDescriptor.startDay

        // startDay can fall in the previous month, e.g. a grid for March starting on 26 February
        // gives firstMonth February and highlightingMonth March, so rows continue through both
        // months and stop on reaching April.
        val highlightingMonth = monthDescriptor.calendar.get(Calendar.MONTH)
        val firstMonth = tmpCalendar.get(Calendar.MONTH)

        // adds week rows while the calendar is still in the first or the highlighted month
        do {
            // do-while guarantees at least one row even if startDay is already outside both
            // months.
            addMonthView(tmpCalendar, highlightingMonth)
        } while (tmpCalendar.get(Calendar.MONTH) == highlightingMonth || tmpCalendar.get(Calendar.MONTH) == firstMonth)
    }

    private fun addMonthView(tmpCalendar: Calendar, highlightingMonth: Int) {
        val monthView = WeekView(context)
        monthView.decoratorUpdateAction = this::decoratorHandle
        monthView.clickAction = clickAction
        monthView.dayCellDecorator = dayCellDecorator
        monthView.highlightedMonth = highlightingMonth
        monthView.minDate = minDate
        // Same Calendar instance for every row; the loop condition only changes if this row moves
        // it.
        monthView.calendar = tmpCalendar
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(monthView, params)
    }
}
