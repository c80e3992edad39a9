/*
 * Followers list: binds FollowersListViewModel as the presenter and gives the base fragment the
 * followers empty view.
 */
package app.invite.ui

import app.R
import app.invite.view.InviteFollowersAdapter.EmptyViewSetup
import invite4.FollowersListViewModel
import mvp.PresenterBinding

@PresenterBinding(FollowersListViewModel::class)
class FollowersFragment : BaseInviteFollowersFragment<FollowersListViewModel>() {
    /**
     * Title, subtitle and button texts come from the followers strings; the button calls
     * openFindFriendsActivity, which opens the featured intent.
     */
    override fun createConfig(): EmptyViewSetup = EmptyViewSetup(
        layout = R.layout.view_empty_followers,
        title = R.id.emptyTitle to getString(R.string.followers_empty_title),
        subtitle = R.id.emptySubtitle to getString(R.string.followers_empty_subtitle),
        button = R.id.emptyButton to getString(R.string.followers_empty_button),
        buttonAction = this::openFindFriendsActivity
    )
}
