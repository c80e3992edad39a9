/*
 * Draws a row of seven weekday labels that starts at the month descriptor's first day of week.
 * Setting either the descriptor or the style rebuilds the row from scratch. Until a descriptor is
 * set, the row stays empty.
 */
package com.jaltetro.randedatepicker.row

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import datepicker.R
import calendar.month.MonthDescriptor
import ui.style.TextStyle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DaysRowLayoutView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var dayCellDecorator: TextStyle? = null
        set(value) {
            field = value
            populateDays()
        }

    var monthDescriptor: MonthDescriptor? = null
        set(value) {
            field = value
            populateDays()
        }

    init {
        // A weight sum of 7, with each label at weight 1 and zero width, gives seven equal
        // columns.
        weightSum = 7f
        orientation = LinearLayout.HORIZONTAL
        populateDays()
    }

    private fun populateDays() {
        // Clearing first stops repeated setter calls from stacking extra labels.
        removeAllViewsInLayout()
        val monthDescriptor = monthDescriptor ?: return
        val dateFormat = SimpleDateFormat("EE", Locale.getDefault())
        val time = Calendar.getInstance()
        time.firstDayOfWeek = monthDescriptor.calendar.firstDayOfWeek
        // Moves to the first day within the current week. For example, with Monday first, the
        // labels run from Monday through Sunday, abbreviated by the "EE" pattern in the default
        // locale.
        time.set(Calendar.DAY_OF_WEEK, monthDescriptor.calendar.firstDayOfWeek)

        // One label for each day of the week, starting at the first day of week
        for (i in 0..6) {
            val dateStr = dateFormat.format(time.time)
            addDayView(dateStr)
            time.add(Calendar.DAY_OF_WEEK, 1)
        }
    }

    private fun addDayView(s: String) {
        val tv = TextView(context, null, R.attr.dayLabelStyle)
        tv.text = s.uppercase(Locale.getDefault())
        tv.gravity = Gravity.CENTER
        tv.letterSpacing = 0.15f
        dayCellDecorator?.applyTo(tv)
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
        }
        addView(tv, params)
    }

}
