/*
 * Composite date-range picker that inflates a layout holding a month header row, a weekday row and
 * a MonthView, and owns the selected start and end dates. Taps from MonthView go through
 * dateClickAction, which sets a start, then an end (swapping if earlier), then begins again. Every
 * change is copied into currentMonthDescriptor and that descriptor is pushed to all three
 * children. Header arrows build neighbouring month descriptors that carry the current range.
 * Property initializers run in declaration order, so fields read by createCurrentMonthDescriptor
 * must stay above it.
 */
package com.jaltetro.randedatepicker

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.jaltetro.randedatepicker.decorator.DayCellDecorator
import com.jaltetro.randedatepicker.row.DaysRowLayoutView
import com.jaltetro.randedatepicker.row.MonthRowView
import calendar.month.MonthDescriptor
import util.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RangeDatePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val monthRowView: MonthRowView
    private val daysRowView: DaysRowLayoutView
    private val monthView: MonthView

    /**
     * Replaces both decorators with fresh ones built from the new typeface, discarding any custom
     * headerDayDecorator, and pushes them to the children through their setters.
     */
    var typeface: Typeface? = Typeface.DEFAULT_BOLD
        set(value) {
            field = value
            headerDayDecorator = createHeaderDecorator()
            dayDecorator = createDayDecorator()
            monthRowView.monthText.typeface = value
        }

    var headerDayDecorator: DayCellDecorator = createHeaderDecorator()
        set(value) {
            field = value
            updateHeaderDecorator()
        }

    private var startDate: Date? = null
    private var endDate: Date? = null

    /**
     * True until the first accepted tap; selectRange sets it back to true.
     */
    private var startSelectionPending: Boolean = true
    private var dayDecorator: DayCellDecorator = createDayDecorator()
        set(value) {
            field = value
            updateDayDecorator()
        }

    var minDate: Date = Date()
        set(value) {
            field = value
            updateMinDate()
        }

    /**
     * Standalone month name plus year in the default locale, used for each descriptor's title.
     */
    private var dateFormat: DateFormat = createDateFormat(true)

    /**
     * Reads dateFormat, startDate and endDate, which must already be initialized above.
     */
    private var currentMonthDescriptor = createCurrentMonthDescriptor()

    init {
        View.inflate(context, R.layout.range_date_picker, this)
        orientation = VERTICAL
        monthRowView = findViewById(R.id.widget_month_row)
        daysRowView = findViewById(R.id.widget_week_days)
        monthView = findViewById(R.id.widget_month_days)

        monthRowView.nextMonthAction = { descriptor -> setCurrentMonthDescription(nextMonthDescriptor(descriptor)) }
        monthRowView.prevMonthAction = { descriptor -> setCurrentMonthDescription(prevMonthDescriptor(descriptor)) }

        monthView.clickAction = this::dateClickAction
        updateHeaderDecorator()
        updateDayDecorator()
        updateMinDate()
        updateMonthViews(currentMonthDescriptor)
    }

    private fun createBaseCalendar(): Calendar {
        // First day of the current month at 01:01:01; milliseconds keep their current value.
        val result = Calendar.getInstance()
        result.set(Calendar.DAY_OF_MONTH, 1)
        result.set(Calendar.HOUR_OF_DAY, 1)
        result.set(Calendar.MINUTE, 1)
        result.set(Calendar.SECOND, 1)
        return result
    }

    private fun createDateFormat(withYear: Boolean): DateFormat {
        val template = StringBuilder().append("LLLL").also { if (withYear) it.append(" yyyy") }
        return SimpleDateFormat(template.toString(), Locale.getDefault())
    }

    private fun dateClickAction(date: Date) {
        // A tap starts a new range when no start exists, a range is complete, or selectRange just
        // ran; any end is cleared.
        if (startDate == null || endDate != null || startSelectionPending) {
            setStartDate(date)
            setEndDate(null)
        } else {
            val startCalendar = Calendar.getInstance()
            val dateCalendar = Calendar.getInstance()
            startCalendar.time = startDate!!
            dateCalendar.time = date
            // Tapping the start day again returns early, leaving the flag and the views unchanged.
            if (startCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                startCalendar.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {
                return
            }
            setEndDate(date)
            // Swaps when the end precedes the start, e.g. start on the 10th then tap the 5th gives
            // start 5th, end 10th.
            if (date.before(startDate)) {
                setEndDate(startDate)
                setStartDate(date)
            }
        }
        startSelectionPending = false
        // Reassigning the same descriptor still triggers MonthView's setter, which rebuilds all
        // rows.
        updateMonthViews(currentMonthDescriptor)
    }

    private fun createDayDecorator(): DayCellDecorator {
        val decorator = DayCellDecorator()
        decorator.textColor = ColorStateList.valueOf(0xFF404042.toInt())
        decorator.textSize = 15f
        decorator.typeface = typeface
        return decorator
    }

    private fun createHeaderDecorator(): DayCellDecorator {
        val decorator = DayCellDecorator()
        decorator.textColor = ColorStateList.valueOf(0xFF999999.toInt())
        decorator.textSize = 15f
        decorator.typeface = typeface
        return decorator
    }

    private fun buildMonthDescriptor(calendar: Calendar): MonthDescriptor {
        val month = calendar.get(Calendar.MONTH)
        val monthStartDay = calendar.time
        val titleString = dateFormat.format(calendar.time)
        // Jumps to the week's first day, then steps back a week while still inside the month past
        // day 1, giving the first day of the grid row containing the 1st. E.g. if the 1st is a
        // Wednesday and weeks start on Sunday, it lands on the previous month's Sunday and the
        // loop is skipped.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        while (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) > 1) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1)
        }

        val startDay = calendar.time
        // Restores the calendar to the 1st; the descriptor keeps this same Calendar object, so
        // later changes to it show through.
        calendar.time = monthStartDay
        // Current start and end are passed so a newly shown month displays the existing range.
        return MonthDescriptor(calendar, startDay, titleString, startDate, endDate)
    }

    private fun nextMonthDescriptor(descriptor: MonthDescriptor): MonthDescriptor {
        val tmpCalendar = createBaseCalendar()
        // Day is 1 from createBaseCalendar, so setting the month never overflows; add then rolls
        // the year, e.g. December to January.
        tmpCalendar.set(Calendar.MONTH, descriptor.calendar.get(Calendar.MONTH))
        tmpCalendar.set(Calendar.YEAR, descriptor.calendar.get(Calendar.YEAR))
        tmpCalendar.add(Calendar.MONTH, 1)
        return buildMonthDescriptor(tmpCalendar)
    }

    private fun prevMonthDescriptor(descriptor: MonthDescriptor): MonthDescriptor {
        val tmpCalendar = createBaseCalendar()
        tmpCalendar.set(Calendar.MONTH, descriptor.calendar.get(Calendar.MONTH))
        tmpCalendar.set(Calendar.YEAR, descriptor.calendar.get(Calendar.YEAR))
        tmpCalendar.add(Calendar.MONTH, -1)
        return buildMonthDescriptor(tmpCalendar)
    }

    private fun createCurrentMonthDescriptor(): MonthDescriptor {
        return buildMonthDescriptor(createBaseCalendar())
    }

    private fun updateMinDate() {
        monthRowView.minDate = minDate
        monthView.minDate = minDate
    }

    private fun updateMonthViews(descriptor: MonthDescriptor) {
        monthRowView.monthDescriptor = descriptor
        daysRowView.monthDescriptor = descriptor
        monthView.monthDescriptor = descriptor
    }

    private fun resetCurrentMonth() {
        // buildMonthDescriptor mutates this calendar but sets it back to the month's 1st before
        // returning.
        val tmpCalendar = currentMonthDescriptor.calendar
        setCurrentMonthDescription(buildMonthDescriptor(tmpCalendar))
        updateMonthViews(currentMonthDescriptor)
    }

    fun getSelectedRange(): Pair<Date?, Date?> {
        // The second value is null while the end of the range is still pending.
        return Pair(startDate, endDate)
    }

    fun selectRange(startDate: Date, endDate: Date?) {
        setStartDate(startDate)
        setEndDate(endDate)
        // Redraws the month currently shown; it does not move to the month containing startDate.
        resetCurrentMonth()

        // The next date click starts a new selection instead of completing this range
        startSelectionPending = true
    }

    private fun setCurrentMonthDescription(descriptor: MonthDescriptor) {
        currentMonthDescriptor = descriptor
        updateMonthViews(descriptor)
    }

    private fun setEndDate(date: Date?) {
        // Syncing the current descriptor lets MonthView's decoratorHandle see the new bound on the
        // next rebuild.
        endDate = date
        currentMonthDescriptor.rangeEnd = endDate
    }

    private fun setStartDate(date: Date?) {
        startDate = date
        currentMonthDescriptor.rangeStart = startDate
    }

    private fun updateHeaderDecorator() {
        daysRowView.dayCellDecorator = headerDayDecorator
    }

    private fun updateDayDecorator() {
        monthView.dayCellDecorator = dayDecorator
    }
}
