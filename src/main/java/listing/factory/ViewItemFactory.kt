/*
 * Maps a numeric type to a new invite-list fragment: 1 followers, 2 following, 3 invite. Any other
 * value throws IllegalStateException.
 */
package listing.factory

import invite5.InviteFollowersPresenter
import app.invite.ui.BaseInviteFollowersFragment
import app.invite.ui.FollowersFragment
import app.invite.ui.FollowingFragment
import app.invite.ui.InviteFragment

object ViewItemFactory {

    fun create(type: Int): BaseInviteFollowersFragment<out InviteFollowersPresenter> = when (type) {
        1 -> FollowersFragment()
        2 -> FollowingFragment()
        3 -> InviteFragment()
        else -> throw IllegalStateException("Unknown type")
    }
}
