/*
 * Reports inviteCount, inviteAvailableCount and inviteMaxCount, all defaulting to 0.
 */
package net.zalrenia.core.domain.response

data class InviteLimitResponse(

        var inviteCount: Int = 0,

        var inviteAvailableCount: Int = 0,

        var inviteMaxCount: Int = 0) : BaseResponse()
