/*
 * Like summary that Jackson binds; two properties take JSON names that differ from their Kotlin
 * names.
 */
package net.zalrenia.core.domain.response.model

import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.LikeStatus

class LikeItem {

    var id: Long = 0

    /**
     * The JSON key followerCount fills this.
     */
    @JsonProperty("followerCount")
    var follows: Long = 0

    /**
     * The JSON key liked fills this.
     */
    @JsonProperty("liked")
    var isMyFollow: Boolean = false

    var followersImages: List<FollowerImage>? = null

    var likeStatus : LikeStatus? = null

}
