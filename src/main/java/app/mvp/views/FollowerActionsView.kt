/*
 * View contract for follow controls: showing or hiding actions, a like-state suggestion, follow
 * and unfollow outcomes, messages, and a follower's following flag.
 */
package app.mvp.views

import app.mvp.view.BaseView
import app.model.LikeState
import net.zalrenia.core.domain.model.Follower

interface FollowerActionsView : BaseView {
    fun hideFollowerActions()
    fun showFollowerActions()
    fun showFollowerSuggestion(suggestion: LikeState)
    fun onFollowSuccess()
    fun onUnfollowSuccess()
    fun showFollowerMessage(message: String)
    fun setFollowerFollowing(follower: Follower, isFollowing: Boolean)
}
