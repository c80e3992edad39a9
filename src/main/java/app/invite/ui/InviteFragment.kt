/*
 * Invited list: binds InvitedListViewModel as the presenter with its own empty layout.
 */
package app.invite.ui

import app.R
import app.invite.view.InviteFollowersAdapter.EmptyViewSetup
import invite4.InvitedListViewModel
import mvp.PresenterBinding

@PresenterBinding(InvitedListViewModel::class)
class InviteFragment : BaseInviteFollowersFragment<InvitedListViewModel>() {
    /**
     * Only a title is set, so this empty view has no subtitle or button action.
     */
    override fun createConfig(): EmptyViewSetup = EmptyViewSetup(
        layout = R.layout.view_empty_invites,
        title = R.id.emptyTitle to getString(R.string.invited_empty_title),
    )
}
