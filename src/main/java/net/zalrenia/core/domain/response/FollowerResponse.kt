package net.zalrenia.core.domain.response

import net.zalrenia.core.domain.model.Follower

/**
 * A response representing a Follower.
 *
 * @property user a Follower
 */
data class FollowerResponse(var user: Follower? = null) : BaseResponse()
