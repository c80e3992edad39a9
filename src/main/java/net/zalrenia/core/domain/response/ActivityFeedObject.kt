/*
 * Describes the target of a feed activity: the actor's shape plus a subtitle.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.ObjectType

class ActivityFeedObject {
    var id: Long? = null
    var name: String? = null
    var image: String? = null
    var subtitle: String? = null
    var type: ObjectType? = null
    var promoted: Boolean = false
}
