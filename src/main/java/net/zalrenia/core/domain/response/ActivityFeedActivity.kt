/*
 * Jackson-mapped activity-feed entry: an actor performed a verb on an object at a timestamp.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import net.zalrenia.core.domain.model.FeedVerb

class ActivityFeedActivity {
    var timestamp: String? = null
    var verb: FeedVerb? = null
    var actor: ActivityFeedActor? = null

    /**
     * Read and written under the JSON key "object", which Kotlin reserves as a keyword.
     */
    @JsonProperty("object")
    var item: ActivityFeedObject? = null

    var id: String? = null

    /**
     * Local flag only; Jackson neither reads nor writes it.
     */
    @JsonIgnore
    var delete: Boolean = false
}
