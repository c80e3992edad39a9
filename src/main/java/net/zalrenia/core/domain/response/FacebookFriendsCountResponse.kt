package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Response for Facebook friends count request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FacebookFriendsCountResponse(var friendsCount: Int = 0) : BaseResponse()
