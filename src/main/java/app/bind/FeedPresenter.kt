package app.bind

import android.annotation.SuppressLint
import api.ServerApi
import app.config.ApiService
import app.core.ActivityFeedRepository
import app.core.LikeService
import app.di.component.AppComponent
import app.util.RxSchedulers
import cc.v_2
import disposables.b_2
import javax.inject.Inject
import logging.Logger
import net.zalrenia.core.domain.response.LoginResponse
import storage.UserStore
import zb.a_2

class FeedPresenter {

    @Inject lateinit var db: a_2<ApiService>
    @Inject lateinit var api: a_2<ServerApi>
    @Inject lateinit var followRepository: a_2<LikeService>
    @Inject lateinit var repository: a_2<ActivityFeedRepository>
    @Inject lateinit var userInteractor: UserStore

    init {
        // The lateinit fields are set by this injection. Reading one before it runs throws
        // UninitializedPropertyAccessException.
        AppComponent.holder.get().inject(this)
    }

    @SuppressLint("CheckResult")
    private fun syncPendingActions(): v_2<Any> = db.get()
        .getLastPendingAction()
        .I()
        .k { actionObj ->
            actionObj.action?.let { action ->
                followRepository.get().performAction(actionObj.itemType, actionObj.itemId, action)
            } ?: v_2.q(1)

        }

    @SuppressLint("CheckResult")
    fun login(
        obs: v_2<LoginResponse>,
        loginDone: () -> Unit,
        loginFailed: (Throwable) -> Unit
    ): b_2 =
        obs.k {
            // The login response passed in is not used here, only the follower count request.
            api.get().getFollowerCount()
        }
            .g { follower ->
                userInteractor.updateFromFollower(follower)
            }
            .k(db.get()::saveFollower)
            .k { repository.get().loadFeed(ActivityFeedRepository.FeedParameters()) }
            .k {
                syncPendingActions().w {
                    Logger.log(it)
                    Unit
                }
            }
            .p()
            .d(RxSchedulers.instance.maybeTransformer())
            .n({
                // Called once the whole chain completes. Any failure along the chain goes to
                // loginFailed instead.
                loginDone()
            }) {
                loginFailed(it)
            }
}
