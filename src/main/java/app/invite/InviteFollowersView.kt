package app.invite

import app.mvp.view.BaseView
import invite2.InviteResponse
import net.zalrenia.core.domain.response.InviteFollowersResponse

/**
 * showUsers reports a finished invite and showUser a reached invite limit, both with the invite
 * response.
 */
interface InviteFollowersView : BaseView {

    fun showUsers(listResponse: InviteResponse)

    fun showUser(userResponse: InviteResponse)
    fun showInviteResult(response: InviteFollowersResponse)

    fun updateCounts(count: Int, tryInviteCount: Int)

    fun showEmptyState()

    fun showError(error: Throwable)

    fun hideProgress5()

}
