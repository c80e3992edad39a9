package net.zalrenia.core.domain.response

/**
 * Response for Facebook id connection request.
 */
data class FacebookConnectResponse(var facebookId: String? = null) : BaseResponse()
