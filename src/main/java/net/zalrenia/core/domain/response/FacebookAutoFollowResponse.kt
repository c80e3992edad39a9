package net.zalrenia.core.domain.response

/**
 * Response for autofollow based on Facebook friends.
 */
class FacebookAutoFollowResponse(var newlyFollowedCount: Int = 0) : BaseResponse()
