/*
 * View callbacks for showing a follower and reporting marketing-preference save results.
 */
package app.profile.contract

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Follower

interface FollowView : BaseView {

    fun showMarketingSaved()

    fun showFollower(follower: Follower)

    fun showMarketingSaveError()
}
