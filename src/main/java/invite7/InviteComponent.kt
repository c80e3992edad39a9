/*
 * Injection entry points for the invite screens, where each method fills the dependencies of one
 * invite4 class passed as target. The parameter type, not the method name, tells which class each
 * method fills.
 */
package invite7

import invite4.FollowersListViewModel
import invite4.FollowingListViewModel
import invite4.InvitePresenter
import invite4.InvitedListViewModel
import invite4.ShareFragment

interface InviteComponent {
    fun injectInviteScreen(target: InvitedListViewModel)
    fun injectInviteDialog(target: InvitePresenter)
    fun injectInviteAdapter(target: FollowersListViewModel)
    fun injectInviteViewModel(target: ShareFragment)
    fun injectInviteRepository(target: FollowingListViewModel)
}
