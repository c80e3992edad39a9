/*
 * Holds a page of feed items with id-keyed maps of the performers, venues, events, schedules and
 * users that the items refer to.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue

class ActivityFeedResponse : BaseResponse() {

    var feed: List<FeedItem> = emptyList()
    var performers: Map<Long, Performer> = emptyMap()
    var venues: Map<Long, Venue> = emptyMap()
    var events: Map<Long, Event> = emptyMap()
    var schedules: Map<Long, Schedule> = emptyMap()
    var users: Map<Long, Follower> = emptyMap()

    /**
     * Only the feed list decides emptiness; the lookup maps are not checked.
     */
    override val isEmpty: Boolean
        get() = feed.isEmpty()
}
