/*
 * Converts dp to pixels in two ways: dpToPx hands off to TextFormats, while toPixels scales by
 * display density and rounds, so 1 dp at density 2.625 gives 3 px.
 */
package app.util

import android.content.Context
import android.util.TypedValue

object DisplayUtils {

    /**
     * dp to whole pixels, truncated the same way as [TextFormats.dpToPx].
     */
    fun dpToPx(context: Context, dp: Float): Int = TextFormats.dpToPx(context, dp)

    /**
     * dp to pixels through the display metrics, rounded to the nearest whole pixel.
     */
    fun toPixels(context: Context, dp: Float): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics))
}
