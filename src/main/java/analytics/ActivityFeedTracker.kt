/*
 * Declares analytics hooks for activity-feed actions, three of which take the affected object's
 * type as text.
 */
package analytics

interface ActivityFeedTracker {
    fun trackFeedLoadMore()
    fun trackTicketsOpened()
    fun trackFindFriends()
    fun trackElementUnlike(objectType: String)
    fun trackElementLike(objectType: String)
    fun trackFollowersShown(objectType: String)
}
