/*
 * Drives a user profile screen. It reads the profile id from an intent, loads the profile, its
 * counts and its likes from the network into local storage, and passes whatever storage emits to
 * the attached FollowerActionsView. handleIntent must run first because it sets userId, and the
 * methods that send requests skip them while userId is null. Like changes are optimistic:
 * toggleLike and unlike record a pendingState and update the view at once, while changeLikeState
 * runs the request. On success changeLikeState clears pendingState, and on failure
 * userStateChangeError resets it. currentState and hidden change only when the stored follower
 * emits, so they can lag behind pendingState.
 */
package app.follow.list

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import analytics.AnalyticsTracker
import api.GooutApi as ApiInteractor
import api2.RemoteApi as RestApi
import app.config.ApiService
import app.core.LikeService
import app.deeplink.IntentFactory
import app.di.component.AppComponent
import app.model.LikeState
import app.mvp.view.BaseView
import app.mvp.views.FollowerActionsView
import app.presenter.BasePresenter
import app.util.android.dataBundle
import app.util.android.hasData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import javax.inject.Inject
import logging.Logger
import net.zalrenia.core.domain.exception.FollowLimitReachedException
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowerResponse
import storage.UserStore
import java.net.UnknownHostException

class FollowPresenter : BasePresenter<FollowerActionsView>() {

    @Inject
    lateinit var db: ApiService

    @Inject
    lateinit var apiInteractor: ApiInteractor

    @Inject
    lateinit var api: RestApi

    @Inject
    lateinit var userInteractor: UserStore

    @Inject
    lateinit var followRepository: LikeService

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * True from the moment a like-state request is subscribed until it succeeds or fails; the view
     * reads it through isChanging.
     */
    private var changing = false
    val isChanging: Boolean get() = changing
    /**
     * Last like state reported by the stored follower; toggleLike falls back to it when no
     * pendingState is waiting.
     */
    private var currentState: LikeState
    /**
     * True when the profile's public flag is anything but true, null included; toggleLike then
     * shows REQUEST instead of LIKE.
     */
    private var hidden = false
    private var initialState: LikeState
    /**
     * Optimistic state shown to the view while a request is in flight; it becomes null again once
     * changeLikeState succeeds or fails.
     */
    private var pendingState: LikeState? = null
    /**
     * Profile id taken from the intent; it stays null until handleIntent finds one.
     */
    private var userId: Long? = null

    init {
        // Injection has to come first so the lateinit dependencies exist before any other method
        // runs.
        AppComponent.component().inject(this)
        initialState = LikeState.UNLIKE
        currentState = initialState
    }

    /**
     * Sends LIKE or UNLIKE for this user and hands the resulting Single to changeLikeState;
     * without a userId nothing is sent.
     */
    private fun applyLike(like: Boolean) {
        val mapsUserId = userId
        if (mapsUserId != null) {
            changeLikeState(followRepository.setLike(
                ObjectType.USER,
                mapsUserId,
                if (like) LikeState.LIKE else LikeState.UNLIKE))
        }
    }

    private fun loadUser(likeId: Long) {
        // restartable request 1 loads the profile together with its counts and likes
        registerRequest(1,
            {
                // zipWith fetches the profile and the counts together and copies the counts onto
                // the user when one is present. The chain then saves the result and stores the
                // user's likes. The final value is ignored, so the view only gets data through the
                // storage stream below.
                api.getFollowerProfile(likeId)
                    .zipWith(api.getUserCounts(likeId)
                    ) { userResponse, countsResponse ->
                        userResponse.user?.setupCounts(countsResponse)
                        userResponse
                    }
                    .flatMap(db::saveFollower)
                    .flatMap { response -> attachLikes(response) }
                    .compose(singleIo())
                    .subscribe({ _ -> }) { e ->
                        onFetchError(
                            e
                        )
                    }
            }
        )
        // Storage stream for this id. It drops records whose id is not positive, and each follower
        // it emits updates currentState and hidden before reaching the view. The own-profile flag
        // comes from comparing the id with the logged-in user's id.
        val follower = db
            .getFollower(likeId)
            .filter { it.id > 0 }
            .doOnNext(object: Consumer<Follower> {
                override fun accept(follow: Follower) {
                    currentState = follow.gLikeState
                    hidden = follow.public != true
                }
            })
            .compose(observableMain())
            .compose(getObserveScheduler())
            .subscribe({ delivery ->
                    delivery.split(object: BiConsumer<FollowerActionsView, Follower> {
                        override fun accept(
                            view: FollowerActionsView,
                            user: Follower
                        ) {
                            view.setFollowerFollowing(user, likeId == userInteractor.getUserId())
                        }
                    }, object: BiConsumer<FollowerActionsView, Throwable> {
                        override fun accept(
                            view: FollowerActionsView,
                            e: Throwable
                        ) {
                            printError(
                                view,
                                e
                            )
                        }
                    })
            },
            object: Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    logError(t)
                }
            })
        // The storage stream is subscribed before request 1 starts, so the follower saved by that
        // request reaches the view through it.
        addSubscription(follower)
        refreshRequest(1)
    }

    /**
     * Follows or unfollows the current user and saves the returned result locally. A follow
     * records onCollapsed in analytics and an unfollow records onDialogShown. Errors are only
     * logged.
     */
    private fun toggleFollow(follow: Boolean) {
        if (userId != null) {
            val itemId = userId!!
            if (follow) analytics.onCollapsed() else analytics.onDialogShown()
            val request: Disposable = apiInteractor
                .followUser(itemId, follow)
                .flatMap { db.saveFollow(it, itemId) }
                .compose(singleMain())
                .subscribe({ _ -> }, Logger::d)
            addSubscription(request)
        }
    }

    /**
     * Passes the response through unchanged when it has no user. Otherwise it loads that user's
     * likes, saves them, and then emits the original response.
     */
    private fun attachLikes(response: FollowerResponse): Single<FollowerResponse> {
        return if (response.user == null) Single.just(response) else {
            apiInteractor
                .likeItems(response.user!!.id)
                .flatMap(db::saveLike)
                .map { response }
        }
    }

    private fun printError(view: FollowerActionsView, e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Wraps the message in a one-item Observable so it goes through the same view-delivery path as
     * the profile stream. The value goes to showFollowerMessage, and a delivery error goes to
     * logViewError.
     */
    private fun handleMessage(message: String) {
        val messageChain: Disposable = Observable
            .fromCallable { message }
            .compose(getObserveScheduler())
            .subscribe({ delivery ->
                    delivery.split(
                        object: BiConsumer<FollowerActionsView, String> {
                            override fun accept(
                                v: FollowerActionsView,
                                data: String) {
                                v.showFollowerMessage(data)
                            }
                        },
                        object: BiConsumer<FollowerActionsView, Throwable> {
                            override fun accept(
                                view: FollowerActionsView,
                                throwable: Throwable
                            ) {
                                logViewError(
                                    view,
                                    throwable
                                )
                            }
                        })
            }, object: Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    logError(t)
                }
            })
        addSubscription(messageChain)
    }

    private fun onFetchError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Restores the screen after a failed like request. It clears changing and pendingState, shows
     * currentState again, and then makes one more view call chosen by the exception type.
     */
    private fun userStateChangeError(t: Throwable) {
        t.printStackTrace()
        changing = false
        pendingState = null
        val chain: Disposable =  viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<BaseView> {
                override fun accept(b: BaseView) {
                    val view = b as FollowerActionsView
                    view.showFollowerSuggestion(currentState)
                    when (t) {
                        is UnknownHostException -> view.showProgress()
                        is InvalidLoginException -> view.hideProgress()
                        is UserNotLoggedException -> view.onFollowSuccess()
                        is FollowLimitReachedException -> view.hideFollowerActions()
                        else -> view.onUnfollowSuccess()
                    }
                }
            },
            object: Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    logError(t)
                }
            }
        )
        addSubscription(chain)
    }

    private fun changeLikeState(observable: Single<Like>): Disposable {
        // Because changing is set inside fromCallable, it flips only when the chain is subscribed,
        // not when the Single is built. Example: toggleLike on UNLIKE sets pendingState to LIKE.
        // On success pendingState returns to null, so the next toggle reads currentState, which
        // changes only once storage emits the updated follower.
        return Single.fromCallable { changing = true }
            .flatMap { observable }
            .doOnSuccess { _ -> changing = false }
            .compose(singleMain())
            .subscribe({ _ -> pendingState = null }) { e -> userStateChangeError(e) }
    }

    fun handleIntent(intent: Intent, savedInstanceState: Bundle?) {
        if (shouldSkipRestore(savedInstanceState)) return
        if (intent.hasData) {
            val uri = intent.data
            // A deep link carries the id in its itemId query parameter. A missing or non-numeric
            // parameter leaves userId null.
            userId = uri?.getQueryParameter("itemId")?.toLongOrNull()
        } else {
            val bundle = intent.extras
            // Bundle.getLong returns 0 when the key is absent, so an extras bundle without userId
            // gives 0, not null, and loadUser still runs; with no extras at all userId is null.
            userId = bundle?.getLong("userId")
        }
        // An optional message in the data bundle is shown only when it is not blank.
        val extra = intent.dataBundle
        if (extra != null) {
            val message = extra.getString("message")
            if (message != null && !message.isBlank()) {
                handleMessage(message)
            }
        }
        if (userId != null) {
            analytics.trackSource("user")
            loadUser(userId!!)
        }
    }

    /**
     * Uses and rather than &&, so getUserId is called even when nobody is logged in; the result is
     * true only for a logged-in user viewing their own id.
     */
    val isOwnProfile: Boolean get() =
        userInteractor.isLogged() and
            (userInteractor.getUserId() == userId)

    fun isInitiallyLiked(): Boolean =
        initialState == LikeState.LIKE

    fun isDisliked(): Boolean =
        currentState == LikeState.DISLIKE

    fun isLiked(): Boolean =
        currentState == LikeState.LIKE

    fun trackView(id: Long) {
        // release is always called, but a notification click is tracked only for a positive id.
        analytics.release()
        if (id > 0) analytics.trackNotificationClick(id)
    }

    @Throws(UserNotLoggedException::class)
    fun blockUser() {
        if (userId != null) {
            // Sends unlikeUser through changeLikeState, so failures reset the state as for any
            // like change.
            changeLikeState(followRepository.unlikeUser(userId!!))
        }
    }

    fun unlike() {
        applyLike(false)
        // The view shows UNLIKE straight away, and pendingState is set only after that view update
        // has been subscribed.
        val disposable: Disposable = viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UnlikeConsumer<Any?>(), object: Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    logError(t)
                }
            })
        addSubscription(disposable)
        pendingState = LikeState.UNLIKE
    }

    fun refresh() {
        refreshRequest(1)
    }

    @Throws(UserNotLoggedException::class)
    fun toggleLike() {
        // The next state comes from pendingState, or from currentState when nothing is pending.
        // UNLIKE or BLOCKED sends a like and DISLIKE sends an unlike. The view then shows REQUEST
        // for a hidden profile, UNLIKE after DISLIKE, and LIKE otherwise. Example: a public
        // profile in UNLIKE shows LIKE, and a second tap reads pendingState LIKE and opens the
        // actions dialog instead.
        val state = pendingState ?: currentState
        if (state == LikeState.UNLIKE || state == LikeState.BLOCKED || state == LikeState.DISLIKE) {
            if (state == LikeState.DISLIKE) applyLike(false) else applyLike(true)
            val update = if (hidden) LikeState.REQUEST else
                (if (state == LikeState.DISLIKE) LikeState.UNLIKE else LikeState.LIKE)
            pendingState = update
            val disposable: Disposable = viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StateConsumer<Any?>(update), object: Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        logError(t)
                    }
                })
            addSubscription(disposable)
        } else {
            val disposable: Disposable = viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DialogConsumer<Any?>(), object: Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        logError(t)
                    }
                })
            addSubscription(disposable)
        }
    }

    fun follow() {
        toggleFollow(true)
    }

    @Throws(UserNotLoggedException::class)
    fun ignoreUser() {
        if (userId != null) {
            // Same path as blockUser but with unfollowUser; nothing happens without a userId.
            changeLikeState(followRepository.unfollowUser(userId!!))
        }
    }

    fun unfollow() {
        toggleFollow(false)
    }

    fun createViewIntent(uri: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    }

    /**
     * Reads the installed Facebook app's version code. Below the fixed threshold it opens the
     * profile scheme with permalink; otherwise it uses the facewebmodal scheme with url. Any
     * failure, such as the app not being installed, falls back to a plain view intent, which then
     * needs url to be non-null.
     */
    fun createFacebookIntent(context: Context, url: String?, permalink: String?): Intent {
        var intent: Intent
        try {
            val pm = context.packageManager
            val info = pm.getPackageInfo("com.facebook.katana", 0)
            // longVersionCode exists from API 28; older releases only have the int versionCode.
            val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
            if (code < 3002850L) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/$permalink"))
            } else {
                val uri = Uri.parse("fb://facewebmodal/f?href=$url")
                intent = Intent(Intent.ACTION_VIEW, uri)
            }
        } catch (t: Throwable) {
            intent = createViewIntent(url!!)
        }
        return intent
    }

    /**
     * Each of these consumers casts the view to FollowerActionsView, so any other BaseView makes
     * it throw ClassCastException.
     */
    internal class DialogConsumer<T> : Consumer<BaseView> {

        override fun accept(b: BaseView) {
            (b as FollowerActionsView).showFollowerActions()
        }

    }

    internal class UnlikeConsumer<T> : Consumer<BaseView> {

        override fun accept(b: BaseView) {
            (b as FollowerActionsView).showFollowerSuggestion(LikeState.UNLIKE)
        }

    }

    /**
     * Shows the state passed in at construction, which toggleLike picks before subscribing.
     */
    internal class StateConsumer<T>(private val state: LikeState) : Consumer<BaseView> {

        override fun accept(b: BaseView) {
            (b as FollowerActionsView).showFollowerSuggestion(state)
        }

    }

    companion object {
        /**
         * Delegates entirely to IntentFactory.likeIntent with the same arguments.
         */
        fun createIntent(context: Context, itemId: Long, follow: Boolean): Intent {
            return IntentFactory.likeIntent(context, itemId, follow)
        }
    }

}
