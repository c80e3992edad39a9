/*
 * Base presenter for performer lists. Subclasses supply the local query, the remote page fetch and
 * argument parsing, while this class holds the page counter, like toggling, analytics and settings
 * access. The remote source reads page each time it is subscribed, so resetPage and incrementPage
 * change which page the next subscription fetches. setFollowState sends the like through
 * followRepository, then reports success or failure to the view from viewChain on the main thread.
 */
package app.performer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsTracker
import api.GooutApi as ApiClient
import app.config.ApiService
import app.core.LikeService
import app.deeplink.IntentFactory
import app.model.LikeState
import app.performer2.PerformerModelView
import app.presenter.ListLoadPresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.response.PerformerModelResponse
import storage.SettingsStore

/**
 * abstract presenter for performer list in application which adds some common functionality
 */
abstract class PerformerListPresenter : ListLoadPresenter<Performer, PerformerModelResponse, PerformerModelView>() {
    @Inject lateinit var api: ApiClient
    @Inject lateinit var db: ApiService
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var settings: SettingsStore
    @Inject lateinit var followRepository: LikeService
    /**
     * Starts at 1 and changes only through resetPage and incrementPage.
     */
    var page: Int = 1
        private set

    /**
     * Screen name and id that trackEventListOpened passes to trackUserVisit.
     */
    abstract val analyticsKey: Pair<String, Long>

    override fun createLocalSource() = loadItems()

    /**
     * fromCallable reads page anew on each subscription, so with page at 3 the call is
     * fetchPage(3).
     */
    override fun createRemoteSource(): Observable<PerformerModelResponse> = Observable.fromCallable { page }
            .flatMapSingle { fetchPage(it) }


    /**
     * loads performers from local database
     */
    abstract fun loadItems(): Observable<List<Performer>>

    abstract fun fetchPage(page: Int): Single<PerformerModelResponse>

    /**
     * load arguments from arguments onto presenter
     */
    abstract fun loadArguments(savedInstanceState: Bundle?, arguments: Bundle)

    /**
     * InvalidLoginException only hides progress, UserNotLoggedException shows the performer
     * update, and any other error shows the performer's details.
     */
    private fun onLikeFailure(view: PerformerModelView, it: Throwable, data: Performer) {
        it.printStackTrace()
        when (it) {
            is InvalidLoginException -> view.hideProgress()
            is UserNotLoggedException -> view.showPerformerUpdate(data)
            else -> view.showPerformerDetails(data)
        }
    }

    private fun updateLikeState(view: PerformerModelView, item: Performer, result: Boolean) {
        view.setFollowing(item, result)
    }

    @SuppressLint("CheckResult")
    /**
     * Sets following state of the {@param item}
     *
     */
    fun setFollowState(item: Performer, state: Boolean){
        val type = ObjectType.PERFORMER
        followRepository
                .setLike(type, item.id, LikeState.fromBoolean(state))
                .compose(singleMain())
                .subscribe({
                    // The value from setLike is not used; the view is told the requested state.
                    addSubscription(viewChain(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                updateLikeState(it,item, state)
                            },{ this.logError(it) }
                    ))
                },{ throwable ->

                    throwable.printStackTrace()
                    // The failure is printed and then handed to onLikeFailure together with the
                    // view from viewChain.
                    addSubscription(
                            viewChain(this)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        onLikeFailure(it,throwable,item)
                                    }, { this.logError(it) }
                                    ))
                })
    }

    fun trackEventListOpened(activity: Activity) {
        // Reads the subclass getter once, so both values come from the same pair.
        val analyticsPair = analyticsKey
        analytics.onShareOpened("performer")
        // For LikedPerformersPresenter this sends "PerformerLiked" and its userId.
        analytics.trackUserVisit(activity, "EventList", analyticsPair.first, analyticsPair.second)
    }

    /**
     * @param context - it could be Activity
     */
    fun createPerformerIntent(context: Context, performer: Performer): Intent {
        return IntentFactory.itemActionIntent(context, performer.id)
    }

    /**
     * invalidate list of performers and restart page counter
     */
    fun resetPage() {
        // Back to the first page, so the next remote subscription fetches page 1.
        this.page = 1
        restartRequest()
    }

    /**
     * function invalidates list of performers and increments page counter
     */
    fun incrementPage(): Int {
        // Pre-increment, so from page 1 the method returns 2.
        ++this.page
        restartRequest()
        return this.page
    }

    /**
     * stores preference for like info dialog
     *
     * @param likeInfoDialogShown value to store
     */
    fun setSettingValue(likeInfoDialogShown: Boolean) =
            settings.setLikeInfoDialog(likeInfoDialogShown)

    /**
     * stored preference for like info dialog
     */
    fun isSettingOn() = settings.isLikeInfoDialog()

    /**
     * will do full retrieve of data
     */
    fun refreshAll() {
        // The page counter is left as it is, so the remote source fetches the current page, not
        // necessarily page 1.
        loadCache()
        loadRemote()
        restartRequest()
        retryRequest()
    }
}
