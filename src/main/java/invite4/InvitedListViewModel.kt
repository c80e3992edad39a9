/*
 * Supplies the invited list without paging: reload does nothing, the remote source emits one empty
 * InviteFollowersResponse, and resolveMode reports 3.
 */
package invite4

import invite7.InviteComponentHolder
import invite5.InviteFollowersPresenter
import io.reactivex.Observable
import net.zalrenia.core.domain.response.InviteFollowersResponse

class InvitedListViewModel : InviteFollowersPresenter() {

    init {
        InviteComponentHolder.inviteComponent.injectInviteScreen(this)
    }

    override fun reload() {
        // no paging
    }

    override fun createRemoteSource(): Observable<InviteFollowersResponse> {
        return Observable.just(InviteFollowersResponse())
    }

    override fun resolveMode(): Int {
        return 3
    }

}
