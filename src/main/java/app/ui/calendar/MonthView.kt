package app.ui.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Calendar
import java.util.Date
import res.AttrRes
import res.DimenRes
import res.StyleRes
import ui.style.TextStyle

/**
 * A row of seven consecutive days.
 *
 * @property calendar first day of the row; setting it rebuilds the row and moves the calendar seven days forward
 * @property clickAction called with the day's date when a day on or after [minDate] is clicked
 * @property highlightedMonth month whose days on or after [minDate] have full opacity, all other days are half transparent
 * @property dayCellDecorator if not null, applied to every day cell
 * @property decoratorUpdateAction if not null and [dayCellDecorator] is not null, called for every created cell
 * before the decorator is applied
 */
class MonthView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The row is built from this instance and moves it seven days forward in place. Afterwards the
     * field, and any caller holding it, points at the next row's first day.
     */
    var calendar: Calendar? = null
        set(value) {
            field = value
            rebuildDays()
        }

    var highlightedMonth: Int = 0

    var dayCellDecorator: TextStyle? = null

    var decoratorUpdateAction: ((TextStyle, Calendar, Int) -> Unit)? = null

    var clickAction: ((Date) -> Unit)? = null

    /**
     * Changing minDate or highlightedMonth does not rebuild; it takes effect on the next calendar
     * assignment.
     */
    var minDate: Date = Date()

    init {
        // With weight 1 per cell, each of the seven cells gets one seventh of the width.
        weightSum = 7f
        orientation = HORIZONTAL
        // calendar is still null here, so the row starts empty.
        rebuildDays()
    }

    private fun rebuildDays() {
        removeAllViewsInLayout()

        val today = Calendar.getInstance()
        today.time = minDate

        val month = calendar
        if (month != null) {
            // Only year and day of year are compared, never time of day. With minDate 30 Dec 2023,
            // 29 Dec 2023 is dim, while 30 Dec 2023 and 2 Jan 2024 are opaque.
            for (i in 0..6) {
                // Days on or after minDate are shown opaque and can be clicked
                val isOpaque =
                    if (today[Calendar.DAY_OF_YEAR] <= month[Calendar.DAY_OF_YEAR] &&
                        today[Calendar.YEAR] == month[Calendar.YEAR]
                    ) {
                        true
                    } else today[Calendar.YEAR] < month[Calendar.YEAR]

                addDayCell(i, month, isOpaque)
                month.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }

    private fun addDayCell(position: Int, current: Calendar, isOpaque: Boolean) {
        val cellWrapper = FrameLayout(context)

        val dayText = TextView(context, null, StyleRes.text_body_large)
        // Calendar.MONTH is zero-based (January is 0), so highlightedMonth must use the same
        // scale.
        if (current[Calendar.MONTH] == highlightedMonth && isOpaque) {
            dayText.alpha = 1f
        } else {
            dayText.alpha = 0.5f
        }
        // Two digits, zero-padded: day 5 shows as "05".
        val day = String.format("%02d", current[Calendar.DATE])

        dayText.text = day
        dayText.gravity = Gravity.CENTER
        dayText.minWidth = context.resources.getDimensionPixelSize(DimenRes.day_cell_min_width)
        dayText.letterSpacing = 0.18f
        // A separate Date snapshot, so the click reports this cell's day even though the Calendar
        // keeps moving.
        dayText.tag = current.time
        dayText.background = createCellBackground()

        // Local copy lets the nullable property be used as non-null below.
        val dayCellDecorator = dayCellDecorator
        if (dayCellDecorator != null) {
            // One decorator is shared by all cells. The update action sets it for this day and
            // position (0 to 6) before it is applied.
            decoratorUpdateAction?.invoke(dayCellDecorator, current, position)
            dayCellDecorator.applyToWrapper(cellWrapper, dayText)
        }

        clickAction?.let {
            // Dim days get no click listener.
            val onClickAction = it.takeIf { isOpaque }
            onClickAction?.let { action ->
                dayText.setOnClickListener {
                    action.invoke(it.tag as Date)
                }
            }
        }

        // Zero width lets the weight alone decide the cell's width.
        val lp = LayoutParams(0, context.resources.getDimensionPixelSize(DimenRes.day_cell_height))
        lp.weight = 1f
        lp.topMargin = context.resources.getDimensionPixelSize(DimenRes.day_cell_top_margin)

        val flp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        flp.gravity = Gravity.CENTER
        cellWrapper.addView(dayText, flp)
        addView(cellWrapper, lp)
    }

    /**
     * If the theme lacks the attribute, the id is 0 and the cell gets no background.
     */
    private fun createCellBackground(): Drawable? {
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(AttrRes.selectableItemBackgroundBorderless))
        val backgroundResource = typedArray.getResourceId(0, 0)
        // Recycled once the id is read; the array must not be used after this.
        typedArray.recycle()
        return if (backgroundResource == 0) null else ContextCompat.getDrawable(context, backgroundResource)
    }

}
