/*
 * Paged follower list contract that combines loadable-list behaviour with a Facebook login view.
 * Besides loading indicators and empty and error states, it receives whole response pages, single
 * added followers, follows that need a login first, follow-state changes by object type and
 * direction, and like updates.
 */
package app.mvp.views

import app.mvp.view.FacebookLoginView
import app.mvp.view.LoadableView
import app.model.FollowDirection
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowersResponse

interface FollowersListView : LoadableView<Follower, FollowersResponse>, FacebookLoginView {
    fun startLoading()
    fun stopLoading()
    fun showEmptyFollowers()
    fun showFollowersPage(fr: FollowersResponse)
    fun onFollowerAdded(follower: Follower)
    fun onFollowNeedsLogin(follower: Follower)
    fun showFollowersLoadError(t: Throwable)
    fun updateFollowState(type: ObjectType, direction: FollowDirection)
    fun onLikeUpdated(like: Like)
}
