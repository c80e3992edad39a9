/*
 * Holds the shared Tracker; AnalyticsTracker2 sends nothing while it is null.
 */
package analytics

import com.google.android.gms.analytics.Tracker

object TrackerHolder {
    var tracker: Tracker? = null
}
