package com.jaltetro.randedatepicker.decorator

import ui.style.TextStyle

/**
 * Look of a day cell: text colour, size and typeface, and the cell's range state (one of the
 * util.DayState values, null when the day has no selection state). The picker hands the same
 * object to DaysRowLayoutView, whose field is a TextStyle, so this is the same class.
 */
typealias DayCellDecorator = TextStyle
