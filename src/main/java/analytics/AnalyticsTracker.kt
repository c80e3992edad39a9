/*
 * Joins six tracker interfaces into one type that a single implementation can fulfil.
 */
package analytics

interface AnalyticsTracker : ActivityFeedTracker, ActivityEvents, EventTracker, UserTracker, PurchaseTracker, ScreenTracker
