/*
 * View contract that renders followers as profile identities, either replacing or appending them,
 * and reports follow-state changes by object type and id. Errors are split into general,
 * follower-specific, no-connection, server and unknown cases.
 */
package app.mvp.views

import app.model.ProfileIdentity
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowersResponse

interface FollowersView : BaseView {
    fun showFollowers(followerIds: Collection<ProfileIdentity>)
    fun showError(t: Throwable)
    fun showToast(message: String)
    fun showFollowersError(t: Throwable)
    fun appendFollowers(followerIds: Collection<ProfileIdentity>)
    fun onFollowStateChanged(type: ObjectType, id: Long)
    fun onFollowersLoaded(followers: FollowersResponse)
    fun showTitle(title: String?)
    fun showNoConnection()
    fun showServerError()
    fun showUnknownError()
}
