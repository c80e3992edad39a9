/*
 * Classifies the device as a tablet when its smallest screen width is at least 600 dp; 599 dp does
 * not count.
 */
package app.util

import android.content.Context

object DeviceInfo {

    /**
     * Tablet layouts start at a smallest screen width of 600 dp.
     */
    private const val TABLET_MIN_WIDTH_DP = 600

    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
}
