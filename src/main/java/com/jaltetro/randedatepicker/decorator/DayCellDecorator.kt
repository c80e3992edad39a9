package com.jaltetro.randedatepicker.decorator

import android.content.res.ColorStateList
import android.graphics.Typeface

/**
 * Look of a day cell: text colour, size and typeface, and the cell's range state (one of the
 * util.DayState values, null when the day has no selection state).
 */
class DayCellDecorator {
    var textColor: ColorStateList? = null
    var textSize: Float = 0f
    var typeface: Typeface? = null
    var backgroundResource: Int? = null
}
