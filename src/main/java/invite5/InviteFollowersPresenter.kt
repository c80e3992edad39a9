/*
 * Abstract list presenter for followers that can be invited, where a subclass supplies an integer
 * mode and a reload action. initialize starts the remote and cached loads plus retry and restart
 * handling unless saved state says to skip them. Every fetched page is stored in the repository
 * under the current mode before it reaches the list, and the displayed list is observed from the
 * repository in a way chosen by mode.
 */
package invite5

import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import invite3.InviteFollowerViewModel
import net.zalrenia.core.domain.model.InviteAllFollower
import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.domain.response.InviteFollowersResponse
import app.presenter.ListLoadPresenter
import app.mvp.view.LoadableView
import storage.UserStore

abstract class InviteFollowersPresenter : ListLoadPresenter<InviteFollower, InviteFollowersResponse, LoadableView<InviteFollower, InviteFollowersResponse>>() {

    lateinit var user: UserStore

    lateinit var repository: InviteFollowerViewModel

    protected var page = 1
    /**
     * resolveMode runs once, on first access, so the subclass must be able to answer by then; the
     * value never changes afterwards.
     */
    private val mode by lazy { resolveMode() }

    abstract fun resolveMode(): Int

    fun initialize(arguments: Bundle?, savedState: Bundle?) {
        if (!shouldSkipRestore(savedState)) {
            loadRemote()
            loadCache()
            retryRequest()
            restartRequest()
        }
    }

    fun setEnabledFilter(hasExcluded: Boolean) {
        repository.setSelectionMode(hasExcluded)
    }

    fun isUserSignedIn(): Boolean {
        return user.isLogged()
    }

    override fun buildRequest(response: InviteFollowersResponse): Single<InviteFollowersResponse> {
        // fromCallable defers storing until subscription; the response is then returned unchanged.
        return Single.fromCallable { saveResponse(this, response) }
    }

    fun pickFollower(user: InviteFollower, picked: Boolean): Boolean {
        // Origin depends on the list mode: 1 -> 2, 2 -> 1, otherwise -1
        user.origin = when (mode) {
            1 -> 2
            2 -> 1
            else -> -1
        }
        // The repository's toggle result is returned as is.
        return repository.toggleFollower(user, picked)
    }

    override fun createLocalSource(): Observable<List<InviteFollower>> {
        return createFollowersSource()
    }

    abstract fun reload()

    private fun createFollowersSource(): Observable<List<InviteFollower>> {
        // Mode 1 reads the page stream and may prepend an all-followers entry, mode 3 reads the
        // followers stream, and any other mode reads its page stream only.
        return if (mode == 1) {
            repository.observePage(mode).map { prependAllFollower(this, it) }
        } else if (mode == 3) {
            repository.observeFollowers()
        } else {
            repository.observePage(mode)
        }
    }

    companion object {
        @JvmStatic
        private fun prependAllFollower(presenter: InviteFollowersPresenter, items: List<InviteFollower>): List<InviteFollower> {
            var data = items
            // The extra entry is added only for an ambassador and a non-empty list, so an empty
            // page stays empty.
            if (presenter.user.isAmbassador() && data.isNotEmpty()) {
                // Copies the list so the one emitted by the repository is not changed.
                data = ArrayList(data)
                val follower = InviteAllFollower()
                // Shown as picked only when selection mode is on and nothing is excluded.
                follower.picked = presenter.repository.isSelectionMode() && !presenter.repository.hasExcluded()
                data.add(0, follower)
            }

            return data
        }

        @JvmStatic
        private fun saveResponse(presenter: InviteFollowersPresenter, response: InviteFollowersResponse): InviteFollowersResponse {
            presenter.repository.storePage(response, presenter.mode)
            return response
        }
    }
}
