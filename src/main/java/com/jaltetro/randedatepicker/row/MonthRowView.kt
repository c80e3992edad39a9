/*
 * Shows a month title with previous and next arrows over a MonthDescriptor. Setting the descriptor
 * or minDate refreshes the title and the previous arrow's enabled state. Arrow clicks pass the
 * current descriptor to nextMonthAction or prevMonthAction, leaving the month change to the
 * caller.
 */
package com.jaltetro.randedatepicker.row

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import datepicker.R
import calendar.month.MonthDescriptor
import java.util.Date

class MonthRowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val monthText: TextView
    private val prevButton: ImageButton
    private val nextButton: ImageButton

    var minDate: Date? = null
        set(value) {
            field = value
            monthDescriptor?.let {
                updateMonthLabel(it)
            }
        }

    var monthDescriptor: MonthDescriptor? = null
        set(value) {
            field = value
            value?.let(::updateMonthLabel)
        }

    /**
     * Receives the current descriptor, not the target month. Nothing happens when no descriptor is
     * set.
     */
    var nextMonthAction: ((MonthDescriptor) -> Unit)? = null

    var prevMonthAction: ((MonthDescriptor) -> Unit)? = null

    init {
        View.inflate(context, R.layout.month_row_view, this)
        monthText = findViewById<TextView>(R.id.txt_month)
        prevButton = findViewById<ImageButton>(R.id.btn_arrow_left)
        nextButton = findViewById<ImageButton>(R.id.btn_arrow_right)

        prevButton.setImageResource(R.drawable.calendar_prev_button)
        nextButton.setImageResource(R.drawable.calendar_next_button)

        prevButton.setOnClickListener { dispatchMonthAction(offset = -1) }
        nextButton.setOnClickListener { dispatchMonthAction(offset = 1) }
    }

    private fun updateMonthLabel(monthData: MonthDescriptor) {
        // The previous arrow is enabled only when the month starts at or after minDate, or at or
        // after the current time if minDate is null. For example, a minDate of 10 March disables
        // it for a month starting 1 March.
        prevButton.isEnabled = monthData.startDay.time >= (minDate ?: Date()).time
        updateArrowAlpha(prevButton)
        // Capitalize the first letter of the month name
        val label = monthData.label.toString().toCharArray()
        // Assumes a non-empty label.
        label[0] = label[0].uppercaseChar()
        monthText.setText(label, 0, label.size)
    }

    private fun dispatchMonthAction(offset: Int) {
        monthDescriptor?.let {
            if (offset > 0) {
                nextMonthAction?.invoke(it)
            } else {
                prevMonthAction?.invoke(it)
            }
        }
    }

    private fun updateArrowAlpha(button: ImageButton) {
        // Disabled arrows are drawn at half opacity.
        button.alpha = if (button.isEnabled) 1f else .5f
    }
}
