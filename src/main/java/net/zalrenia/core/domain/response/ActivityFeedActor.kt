/*
 * Describes who performed a feed activity; promoted defaults to false.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.FeedActorType

class ActivityFeedActor {
    var id: Long? = null
    var name: String? = null
    var image: String? = null
    var type: FeedActorType? = null
    var promoted: Boolean = false
}
