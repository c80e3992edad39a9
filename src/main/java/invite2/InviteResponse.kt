/*
 * Invite reply on BaseResponse with per-key quotas, the attempted invite count and any interval
 * whose limit was hit.
 */
package invite2

import net.zalrenia.core.domain.response.BaseResponse

data class InviteResponse(val inviteCounts: Map<String, InviteCount>? = null,
                          val tryingToInviteCount: Int = 0,
                          val inviteLimitReachedInterval: String? = null): BaseResponse() {

}
