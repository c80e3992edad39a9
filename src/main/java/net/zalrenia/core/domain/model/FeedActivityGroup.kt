/*
 * Bundles feed activities under an optional group key and grouping type; toString prints a null
 * key as "null".
 */
package net.zalrenia.core.domain.model

data class FeedActivityGroup(
    var grouped: Boolean = false,
    var groupedBy: FeedGroupType? = null,
    var groupKey: String? = null,
    var items: List<FeedActivity>
) : ActivityFeedItem {

    override fun toString(): String {
        return groupKey + " - size: " + items.size
    }
}
