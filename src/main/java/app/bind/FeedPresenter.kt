/*
 * Runs the work that follows a login: once the login response succeeds, it fetches the follower
 * count from the server, updates the user store, saves the count locally, loads the activity feed
 * and then replays one pending like action. Dependencies are injected as Lazy wrappers, so each is
 * created on its first get(). A failure in replaying the pending action is logged and dropped,
 * while a failure in any earlier step goes to loginFailed.
 */
package app.bind

import android.annotation.SuppressLint
import api.GooutApi as ServerApi
import app.config.ApiService
import app.core.ActivityFeedRepository
import app.core.LikeService
import app.di.component.AppComponent
import app.util.RxSchedulers
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import logging.Logger
import net.zalrenia.core.domain.response.LoginResponse
import storage.UserStore
import dagger.Lazy

class FeedPresenter {

    @Inject lateinit var db: Lazy<ApiService>
    @Inject lateinit var api: Lazy<ServerApi>
    @Inject lateinit var followRepository: Lazy<LikeService>
    @Inject lateinit var repository: Lazy<ActivityFeedRepository>
    @Inject lateinit var userInteractor: UserStore

    init {
        // Injection must run in init before any lateinit field is read, or that read throws
        // UninitializedPropertyAccessException.
        AppComponent.holder.get().inject(this)
    }

    /**
     * Takes only the first pending action. firstOrError fails with NoSuchElementException when
     * none is emitted. A null action yields 1 with no server call, and otherwise the like is sent
     * and the follower count is synced.
     */
    @SuppressLint("CheckResult")
    private fun syncPendingActions(): Single<Any> = db.get()
        .getPendingAction()
        .firstOrError()
        .flatMap { actionObj ->
            actionObj.action?.let { action ->
                followRepository.get().setLike(actionObj.itemType, actionObj.itemId, action)
                    .flatMap { db.get().syncFollowerCount() }
            } ?: Single.just(1)

        }

    @SuppressLint("CheckResult")
    fun login(
        obs: Single<LoginResponse>,
        loginDone: () -> Unit,
        loginFailed: (Throwable) -> Unit
    ): Disposable =
        obs.flatMap {
            // The login response value itself is ignored, and only its success starts the chain.
            api.get().getFollowerCount()
        }
            .doOnSuccess { follower ->
                userInteractor.updateFromFollower(follower)
            }
            .flatMap(db.get()::saveFollower)
            .flatMap { repository.get().loadFeed(ActivityFeedRepository.ActivityFeedParameters()) }
            .flatMap {
                // Turning errors into Unit here means a failed or empty pending sync still ends in
                // loginDone.
                syncPendingActions().onErrorReturn {
                    Logger.log(it)
                    Unit
                }
            }
            .ignoreElement()
            .compose(RxSchedulers.maybeTransformer())
            .subscribe({
                loginDone()
            }) {
                loginFailed(it)
            }
}
