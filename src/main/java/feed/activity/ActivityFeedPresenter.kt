/*
 * Drives the activity feed screen through two restartable requests: request 2 loads one feed page
 * from the repository using the shared pagingState, and request 1 observes the stored feed and
 * delivers the latest list to the attached FeedView. Paging calls change pagingState before
 * restarting request 2, so each load reads the current page. Like results, like errors and a
 * prompt after a load reach the view on the main thread through small Consumer classes that cast
 * the view to FeedView. It also exposes settings, login state, analytics calls and intent creation
 * for feed items.
 */
package feed.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.presenter.BaseRequestPresenter
import app.presenter.BaseDataPresenter.LoadState
import app.presenter.viewChain
import app.core.ActivityFeedRepository
import app.core.LikeRepository
import app.core.LikeService
import app.di.component.AppComponent
import javax.inject.Inject
import app.model.FeedEmptyItem as CurrentUserFeedItem
import app.model.FollowDirection
import app.model.LikeState
import app.mvp.view.BaseView
import app.rx.ResultData
import app.deeplink.IntentFactory
import net.zalrenia.core.domain.exception.FollowLimitReachedException
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.ActivityState
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.ActivityFeedResponse
import storage.SettingsStore
import storage.UserStore
import analytics.AnalyticsTracker
import ui.FeedView
import app.util.android.lowerName
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import nucleus5.presenter.delivery.Delivery
import timber.log.Timber

class ActivityFeedPresenter : BaseRequestPresenter<ActivityFeedItem, ActivityFeedResponse, FeedView, ActivityFeedRepository.ActivityFeedParameters>() {

    @Inject lateinit var repository: ActivityFeedRepository
    @Inject lateinit var followRepository: LikeService
    @Inject lateinit var user: UserStore
    /**
     * Refreshed when the user's locality changes and again in resetAndReload.
     */
    @Inject lateinit var feedRepository: LikeRepository
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var settings: SettingsStore
    @Inject lateinit var context: Context

    /**
     * Mutable paging state shared by every load: request 2 passes this same object to loadFeed,
     * and resetAndReload and onLoadMore change its page before restarting that request.
     */
    val pagingState = ActivityFeedRepository.ActivityFeedParameters()

    init {
        // Injection must run before anything else here, because the locality subscription below
        // reads user at once.
        AppComponent.get().inject(this)

        // distinctUntilChanged lets only a changed locality trigger a refresh of the like
        // repository, so repeated equal values are ignored.
        addSubscription(user.localityObservable()
                .distinctUntilChanged()
                .subscribe({ feedRepository.requestRefresh() }, { Timber.e(it) }))

        // Request 2 loads one page for the current pagingState, and its result goes to
        // onUpdateSuccess or onUpdateError; requestNextPage starts it.
        registerRequest(2) {
            repository.loadFeed(pagingState)
                    .compose(singleMain())
                    .subscribe({ onUpdateSuccess(it) }, { onUpdateError(it) })
        }
        // Request 1 observes the stored feed and drops the current-user item, and
        // deliverLatestCache hands the latest list to the view once one is attached;
        // requestFirstPage starts it.
        registerRequest(1) {
            repository.observeFeed()
                    .map { removeCurrentUserItem(it) }
                    .compose(observableMain())
                    .compose(deliverLatestCache())
                    .subscribe({ subscribeToPage(it) }, { logError(it) })
        }
    }

    /**
     * Returns a copy of the list without the first CurrentUserFeedItem, unless state is EMPTY, in
     * which case that item stays. For [A, X, B] with X of that type and a non-empty state, the
     * result is [A, B]; a second item of that type would be kept.
     */
    private fun removeCurrentUserItem(list: List<ActivityFeedItem>): List<ActivityFeedItem> {
        val filtered = list.toMutableList()
        if (state != LoadState.EMPTY) {
            val currentUserItem = list.filterIsInstance(CurrentUserFeedItem::class.java).firstOrNull()
            if (currentUserItem != null) filtered.remove(currentUserItem)
        }
        return filtered
    }

    /**
     * Shows the auto-follow prompt only when the welcome message is missing or not ACTIVE and the
     * user has more than zero auto-follow users. firstOrError takes only the first view delivery,
     * so the prompt appears once for each successful load.
     */
    private fun onUpdateSuccess(response: ActivityFeedResponse) {
        Timber.i("Update done successfully for page " + response.page)
        if (repository.welcomeMessage?.getState() != ActivityState.ACTIVE) {
            if (user.getFbAutoFollowUsers() > 0) {
                addSubscription(viewObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(deliverToView())
                        .firstOrError()
                        .subscribe({ delivery -> delivery.split(PresenterCallback(this), ErrorLogger) }, { logError(it) }))
            }
        }
    }

    private fun onUpdateError(error: Throwable) {
        logError(error)
    }

    /**
     * A delivery that carries items goes to showData, and one that carries an error goes to
     * showDbError, each with the view it was delivered to.
     */
    private fun subscribeToPage(delivery: Delivery<FeedView, List<ActivityFeedItem>>) {
        delivery.split({ view, items -> showData(view, items) }, { view, error -> showDbError(view, error) })
    }

    /**
     * Returns the ActivityFeedRepository held in repository, not the LikeRepository field named
     * feedRepository.
     */
    override fun feedRepository() = repository

    /**
     * Maps a like failure to one view reaction: InvalidLoginException hides progress,
     * UserNotLoggedException opens the login screen, FollowLimitReachedException shows the info
     * dialog, and any other error shows the generic error dialog. Each reaction waits for the view
     * through viewChain and runs on the main thread.
     */
    private fun handleError(error: Throwable) {
        error.printStackTrace()
        if (error is InvalidLoginException) {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(InfoHandler(), { logError(it) }))
        } else if (error is UserNotLoggedException) {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginNoticeHandler(), { logError(it) }))
        } else if (error is FollowLimitReachedException) {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FollowLimitHandler(), { logError(it) }))
        } else {
            addSubscription(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GenericErrorHandler(), { logError(it) }))
        }
    }

    /**
     * Passes the server's Like result to the view, where LikeStateHandler treats LIKE and REQUEST
     * as active.
     */
    private fun applyLike(like: Like) {
        addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LikeStateHandler(like), { logError(it) }))
    }

    /**
     * Hides the welcome message by storing it as inactive; it does not reload the feed.
     */
    fun refresh() {
        addSubscription(
                repository.setWelcomeActive(false)
                        .compose(completableMain())
                        .subscribe({ Timber.d("Welcome Message Hidden") }, { Timber.e(it) }))
    }

    fun isFeatureAvailable() = settings.isCityTooltip()

    fun isLikeInfoDialogEnabled() = settings.isLikeInfoDialog()

    fun hasUserFlag() = user.isLogged()

    fun requestFirstPage() {
        start(1)
    }

    fun requestNextPage() {
        start(2)
    }

    /**
     * Loads only on a fresh start; when a saved bundle is passed, no reload is started.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        if (bundle == null) {
            resetAndReload()
        }
    }

    /**
     * The page is reset before request 2 restarts, because that request reads pagingState when it
     * runs.
     */
    fun resetAndReload() {
        pagingState.resetPage()
        feedRepository.requestRefresh()
        requestNextPage()
    }

    /**
     * The new state is the opposite of LIKE: LIKE becomes unliked, and any other state, such as
     * REQUEST, asks for a like. Analytics records the intended action before the call, so it is
     * tracked even if setLike fails; success goes to applyLike and failure goes to handleError.
     */
    @SuppressLint("CheckResult")
    fun toggleLike(objectId: Long, feedObjectType: ObjectType, currentState: LikeState) {
        val shouldBeActive = currentState != LikeState.LIKE
        if (shouldBeActive) {
            analytics.trackElementLike(feedObjectType.lowerName)
        } else {
            analytics.trackElementUnlike(feedObjectType.lowerName)
        }
        followRepository.setLike(feedObjectType, objectId, LikeState.fromBoolean(shouldBeActive))
                .compose<Like>(singleMain())
                .subscribe({ applyLike(it) }) { handleError(it) }
    }

    /**
     * Advances pagingState by one page, for example from 3 to 4, then restarts request 2 to load
     * that page.
     */
    fun onLoadMore() {
        analytics.trackFeedLoadMore()
        pagingState.page = pagingState.page + 1
        requestNextPage()
    }

    /**
     * Returns null when objectId is zero or negative, or when the type is not USER, VENUE,
     * PERFORMER or SCHEDULE; for example, objectId 42 with VENUE gives a venue link intent. The
     * followers-shown event is tracked in every case, even when null is returned.
     */
    fun createFeedIntent(context: Context, title: String?, objectId: Long, type: ObjectType): Intent? {
        analytics.trackFollowersShown(type.type)
        var number: Number? = objectId
        var intent: Intent? = null
        if (objectId <= 0) number = null
        if (number != null) {
            val id = number.toLong()
            when (type) {
                ObjectType.USER -> intent = IntentFactory.typedTitleIntent(context, title, id, FollowDirection.FOLLOWERS)
                ObjectType.VENUE -> intent = IntentFactory.venueLinkIntent(context, title, id)
                ObjectType.PERFORMER -> intent = IntentFactory.performerLinkIntent(context, title, id)
                ObjectType.SCHEDULE -> intent = IntentFactory.scheduleIntent(context, title, id)
                else -> {}
            }
        }
        return intent
    }

    fun setSettingOne(enabled: Boolean) {
        settings.setCityTooltip(enabled)
    }

    fun setSettingTwo(enabled: Boolean) {
        settings.setLikeInfoDialog(enabled)
    }

    fun trackScreenExit() {
        analytics.onMenuOpened()
    }

    /**
     * Error side of the delivery split in onUpdateSuccess: it prints the stack trace and ignores
     * the view.
     */
    internal object ErrorLogger: BiConsumer<BaseView, Throwable> {

        override fun accept(view: BaseView?, error: Throwable) {
            error.printStackTrace()
        }

    }

    /**
     * Used for InvalidLoginException. Like the other handlers here, it casts the view to FeedView,
     * so any other BaseView throws ClassCastException.
     */
    internal class InfoHandler: Consumer<BaseView> {

        override fun accept(view: BaseView) {
            (view as FeedView).hideProgress()
        }

    }

    internal class LoginNoticeHandler: Consumer<BaseView> {

        override fun accept(view: BaseView) {
            (view as FeedView).openLoginToFollow()
        }

    }

    internal class FollowLimitHandler: Consumer<BaseView> {

        override fun accept(view: BaseView) {
            (view as FeedView).showInfoDialog()
        }

    }

    internal class GenericErrorHandler: Consumer<BaseView> {

        override fun accept(view: BaseView) {
            (view as FeedView).showErrorDialog()
        }

    }

    internal class LikeStateHandler(val like: Like): Consumer<BaseView> {

        override fun accept(view: BaseView) {
            (view as FeedView).showCityChangeDialog(like.state == LikeState.LIKE || like.state == LikeState.REQUEST)
        }
    }

    /**
     * Shows the auto-follow prompt with the user's name form and the count, both read from
     * UserStore when the delivery arrives; a null view is skipped.
     */
    internal class PresenterCallback(val presenter: ActivityFeedPresenter) : BiConsumer<BaseView, ResultData> {

        override fun accept(view: BaseView?, value: ResultData?) {
            if (view != null) {
                (view as FeedView).showFacebookAutoFollowDialog(presenter.user.getFirstNameVocative(), presenter.user.getFbAutoFollowUsers())
            }
        }
    }

    companion object
}
