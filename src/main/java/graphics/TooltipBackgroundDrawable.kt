/*
 * Fills a rounded rectangle with one fixed colour; the corner radius is converted from dp once, at
 * construction.
 */
package graphics

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue

/**
 * Rounded dark background of a tooltip.
 */
class TooltipBackgroundDrawable(context: Context) : GradientDrawable() {

    init {
        shape = RECTANGLE
        setColor(BACKGROUND_COLOR)
        // For example, 4 dp on a screen of density 2.0 gives 8 px.
        cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP, context.resources.displayMetrics
        )
    }

    companion object {
        private const val BACKGROUND_COLOR = 0xE6202124.toInt()
        private const val CORNER_RADIUS_DP = 4f
    }
}
