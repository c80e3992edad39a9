/*
 * Supplies the following list: each reload advances page and loads again, remote data comes from
 * repository.loadFollowing for the current page, and resolveMode reports 2.
 */
package invite4

import invite7.InviteComponentHolder
import invite5.InviteFollowersPresenter
import io.reactivex.Observable
import net.zalrenia.core.domain.response.InviteFollowersResponse

class FollowingListViewModel : InviteFollowersPresenter() {

    init {
        InviteComponentHolder.inviteComponent.injectInviteRepository(this)
    }

    override fun reload() {
        page++
        loadRemote()
    }

    override fun createRemoteSource(): Observable<InviteFollowersResponse> {
        return repository.loadFollowing(page).toObservable()
    }

    override fun resolveMode(): Int {
        return 2
    }

}
