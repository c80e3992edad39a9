/*
 * View contract showing one follower and a follower count that may be null.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Follower

interface FollowerView : BaseView {
    fun showFollower(follower: Follower)
    fun showFollowerCount(count: Int?)
}
