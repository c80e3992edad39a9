package app.invite

import app.mvp.view.BaseView
import followers.ListResponse
import net.zalrenia.core.domain.response.InviteFollowersResponse

/**
 * showUser takes a nullable response while showUsers does not, so implementations must handle
 * null.
 */
interface InviteFollowersView : BaseView {

    fun showUsers(listResponse: ListResponse)

    fun showUser(userResponse: ListResponse?)
    fun showInviteResult(response: InviteFollowersResponse)

    fun updateCounts(count: Int, tryInviteCount: Int)

    fun showEmptyState()

    fun showError(error: Throwable)

    fun hideProgress5()

}
