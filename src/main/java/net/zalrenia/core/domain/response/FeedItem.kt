package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.FeedGroupType

/**
 * One item of the activities live feed response.
 */
class FeedItem {
    /**
     * How the activities of this item are grouped.
     */
    var groupedBy: FeedGroupType? = null
    /**
     * Server timestamp of the item.
     */
    var timestamp: String? = null
    /**
     * Activities that belong to this feed item.
     */
    var activities: List<ActivityFeedActivity> = emptyList()
}
