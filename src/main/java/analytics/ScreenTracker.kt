/*
 * Declares screen-view and timed user-visit tracking, which AnalyticsTracker2 implements.
 */
package analytics

import android.app.Activity

interface ScreenTracker {
    fun trackUserVisit(activity: Activity, screenType: String, value: String?, duration: Long)
    fun trackScreenView(screen: Class<*>)
}
