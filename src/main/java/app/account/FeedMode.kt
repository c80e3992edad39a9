/*
 * Switches the feed between grouped items alone and items plus followers.
 */
package app.account

enum class FeedMode {
    FEED_DATA,
    ALL_DATA
}
