/*
 * Holds the follow target item and follower user; either may be null.
 */
package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.response.model.LikeItem

/**
 * Response to a follow action.
 */
class FollowResponse : BaseResponse() {

    var item: LikeItem? = null
    var user: Follower? = null
}
