/*
 * Each cell gets a clone of the calendar. A cell whose month differs from highlightedMonth is left
 * blank. Any other cell is passed through decoratorUpdateAction and dayCellDecorator, then enabled
 * and made clickable only if it is not before minDate's day. highlightedMonth, minDate, the
 * decorator and the update callback are read only while the row is built, so they must be set
 * before calendar.
 */
package week

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jaltetro.randedatepicker.decorator.DayCellDecorator
import util.DateUtils
import util.DayState
import java.util.Calendar
import java.util.Date

/**
 * One week row of the range date picker: seven day cells starting at [calendar]. Setting
 * [calendar] builds the row and moves that calendar on by one week, so a caller can hand the same
 * instance to the next row.
 */
class WeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    /**
     * Called for every cell with the shared decorator, the cell's day and its column (0..6) before
     * the decorator is applied to the cell.
     */
    var decoratorUpdateAction: ((DayCellDecorator, Calendar, Int) -> Unit)? = null

    /**
     * Read when a cell is tapped, not when the row is built, so it can be set after calendar.
     */
    var clickAction: ((Date) -> Unit)? = null

    /**
     * One instance serves all seven cells, so whatever decoratorUpdateAction leaves in it carries
     * over to the next cell.
     */
    var dayCellDecorator: DayCellDecorator? = null

    /**
     * Calendar.MONTH of the month being shown; days of other months are left blank.
     */
    var highlightedMonth: Int = -1

    /**
     * Days before this day cannot be picked.
     */
    var minDate: Date = Date()

    var calendar: Calendar? = null
        set(value) {
            field = value
            // Assigning null keeps the current cells; a non-null calendar comes back advanced by
            // seven days.
            value?.let { buildDays(it) }
        }

    init {
        orientation = HORIZONTAL
        // With weightSum 7 and a weight of 1 per cell, each cell gets a seventh of the row width.
        weightSum = DAYS_IN_WEEK.toFloat()
    }

    private fun buildDays(calendar: Calendar) {
        // Drops the old cells without requesting a layout; the addView calls below request one.
        removeAllViewsInLayout()
        val minCalendar = Calendar.getInstance().apply { time = minDate }

        for (column in 0 until DAYS_IN_WEEK) {
            // A clone, because calendar is advanced at the end of each pass.
            val cellCalendar = calendar.clone() as Calendar
            val cell = createCell(cellCalendar)

            // Only Calendar.MONTH is compared, not the year. The default -1 matches no month, so
            // every cell stays blank until highlightedMonth is set.
            val inMonth = cellCalendar.get(Calendar.MONTH) == highlightedMonth
            if (inMonth) {
                dayCellDecorator?.let { decorator ->
                    decoratorUpdateAction?.invoke(decorator, cellCalendar, column)
                    applyDecorator(cell, decorator)
                }
                // A cell earlier than minDate still counts when it falls on minDate's day. For
                // example, a cell at 00:00 and a minDate at 15:00 on the same day leave the cell
                // enabled.
                val selectable = !cellCalendar.time.before(minDate) || DateUtils.isSameDay(cellCalendar, minCalendar)
                cell.isEnabled = selectable
                cell.alpha = if (selectable) 1f else DISABLED_ALPHA
                if (selectable) {
                    // Taken now, so each listener reports its own day even though calendar keeps
                    // moving.
                    val date = cellCalendar.time
                    cell.setOnClickListener { clickAction?.invoke(date) }
                }
            } else {
                // INVISIBLE rather than GONE, so the cell keeps its width and the other days stay
                // in their columns.
                cell.visibility = View.INVISIBLE
            }

            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply { weight = 1f })
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun createCell(cellCalendar: Calendar): TextView =
        TextView(context).apply {
            text = cellCalendar.get(Calendar.DAY_OF_MONTH).toString()
            gravity = Gravity.CENTER
            val padding = dpToPx(CELL_PADDING_DP)
            setPadding(0, padding, 0, padding)
        }

    private fun applyDecorator(cell: TextView, decorator: DayCellDecorator) {
        decorator.textColor?.let { cell.setTextColor(it) }
        val textSize = decorator.textSize
        // A null or non-positive size keeps the TextView's default; a positive size is read as sp.
        if (textSize != null && textSize > 0f) {
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }
        decorator.typeface?.let { cell.typeface = it }
        // Always assigned, so a null or unknown state clears any earlier background.
        cell.background = backgroundFor(decorator.backgroundResource)
    }

    /**
     * End points get a solid mark, days inside the range a light band that is rounded at the row
     * ends; a day without state gets no background.
     */
    private fun backgroundFor(state: Int?): Drawable? {
        val radius = dpToPx(CORNER_RADIUS_DP).toFloat()
        return when (state) {
            DayState.NONE -> shape(SELECTED_COLOR, floatArrayOf(radius, radius, radius, radius))
            DayState.START -> shape(SELECTED_COLOR, floatArrayOf(radius, 0f, 0f, radius))
            DayState.END -> shape(SELECTED_COLOR, floatArrayOf(0f, radius, radius, 0f))
            DayState.RANGE_FIRST_COLUMN -> shape(RANGE_COLOR, floatArrayOf(radius, 0f, 0f, radius))
            DayState.RANGE_LAST_COLUMN -> shape(RANGE_COLOR, floatArrayOf(0f, radius, radius, 0f))
            DayState.RANGE_MIDDLE -> shape(RANGE_COLOR, floatArrayOf(0f, 0f, 0f, 0f))
            else -> null
        }
    }

    /**
     * corners: top-left, top-right, bottom-right, bottom-left.
     */
    private fun shape(color: Int, corners: FloatArray): Drawable =
        GradientDrawable().apply {
            setColor(color)
            // GradientDrawable takes eight radii, an x and y pair per corner, so each given radius
            // is used twice.
            cornerRadii = floatArrayOf(
                corners[0], corners[0], corners[1], corners[1],
                corners[2], corners[2], corners[3], corners[3]
            )
        }

    /**
     * Truncates toward zero. For example, 10 dp at density 2.625 gives 26.25, so 26 px.
     */
    private fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    companion object {
        private const val DAYS_IN_WEEK = 7
        private const val DISABLED_ALPHA = 0.3f
        private const val CELL_PADDING_DP = 10f
        private const val CORNER_RADIUS_DP = 20f
        private const val SELECTED_COLOR = 0xFF3DADED.toInt()
        // Same RGB as SELECTED_COLOR, but with alpha byte 0x33 instead of 0xFF, so days in the
        // range show a see-through band.
        private const val RANGE_COLOR = 0x333DADED
    }
}
