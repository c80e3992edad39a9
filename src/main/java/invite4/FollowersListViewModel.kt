/*
 * Supplies the followers list: each reload advances page and loads again, remote data comes from
 * repository.loadFollowers for the current page, and resolveMode reports 1.
 */
package invite4

import invite7.InviteComponentHolder
import invite5.InviteFollowersPresenter
import io.reactivex.Observable
import net.zalrenia.core.domain.response.InviteFollowersResponse

class FollowersListViewModel : InviteFollowersPresenter() {

    init {
        InviteComponentHolder.inviteComponent.injectInviteAdapter(this)
    }

    override fun reload() {
        page++
        loadRemote()
    }

    override fun createRemoteSource(): Observable<InviteFollowersResponse> {
        return repository.loadFollowers(page).toObservable()
    }

    override fun resolveMode(): Int {
        return 1
    }

}
