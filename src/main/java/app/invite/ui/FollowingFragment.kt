/*
 * Following list: binds FollowingListViewModel as the presenter and gives the base fragment an
 * empty view for followed users.
 */
package app.invite.ui

import app.R
import app.invite.view.InviteFollowersAdapter.EmptyViewSetup
import invite4.FollowingListViewModel
import mvp.PresenterBinding

@PresenterBinding(FollowingListViewModel::class)
class FollowingFragment : BaseInviteFollowersFragment<FollowingListViewModel>() {
    /**
     * Uses the same empty layout as the followers list but the following strings, and its button
     * also runs openFindFriendsActivity.
     */
    override fun createConfig(): EmptyViewSetup = EmptyViewSetup(
        layout = R.layout.view_empty_followers,
        title = R.id.emptyTitle to getString(R.string.following_empty_title),
        subtitle = R.id.emptySubtitle to getString(R.string.following_empty_subtitle),
        button = R.id.emptyButton to getString(R.string.following_empty_button),
        buttonAction = this::openFindFriendsActivity
    )
}
