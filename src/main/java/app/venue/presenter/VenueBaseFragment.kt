/*
 * Shared presenter logic for paged venue lists. Subclasses supply the per-page network call, the
 * local venue stream, the cache key and argument restore, while this class turns the current page
 * into a remote source. Follow toggles go through LikeService, and the outcome is pushed on the
 * main thread to the view that viewChain emits. nextPage and resetPage change the page counter and
 * restart the request, and openEventList reports analytics using the subclass's cache key.
 */
package app.venue.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsTracker
import api.GooutApi
import app.config.ApiService
import app.core.LikeService
import app.deeplink.IntentFactory
import app.model.LikeState
import app.presenter.ListLoadPresenter
import app.presenter.viewChain
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.VenueModelResponse
import storage.SettingsStore
import strings.StringIds
import venue3.VenueDataView

abstract class VenueBaseFragment : ListLoadPresenter<Venue, VenueModelResponse, VenueDataView>() {

    @Inject
    lateinit var api: GooutApi

    @Inject
    lateinit var db: ApiService

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var settings: SettingsStore

    @Inject
    lateinit var followRepository: LikeService

    /**
     * Starts at 1 and changes only through nextPage and resetPage.
     */
    var page = 1
        private set

    override fun createRemoteSource(): Observable<VenueModelResponse> {
        // fromCallable reads page when the source is subscribed, not when it is built, so a
        // restarted request fetches whatever page is current at that moment.
        return Observable.fromCallable { page }
            .flatMapSingle(this::networkObservable)
    }

    override fun createLocalSource(): Observable<List<Venue>> {
        return loadVenues()
    }

    fun getEmptyMessage(context: Context): CharSequence {
        return context.getString(StringIds.noVenues)
    }

    fun loadInitial() {
        loadCache()
        loadRemote()
        restartRequest()
        retryRequest()
    }

    abstract fun getCacheKey(): Pair<String, Long>
    abstract fun restoreArguments(savedState: Bundle?, arguments: Bundle)
    abstract fun networkObservable(page: Int): Single<VenueModelResponse>
    abstract fun loadVenues(): Observable<List<Venue>>

    /**
     * Any error type other than the two login ones falls back to showing the venue details.
     */
    private fun handleError(view: VenueDataView, e: Throwable, data: Venue) {
        when (e) {
            is InvalidLoginException -> view.hideProgress()
            is UserNotLoggedException -> view.showVenueHeader(data)
            else -> view.showVenueDetails(data)
        }
    }


    private fun applyLike(view: VenueDataView, data: Venue, invertState: Boolean) {
        // The follow flag the user asked for is passed as invertState.
        view.showVenueFlags(data, invertState)
    }

    /**
     * LikeState.fromBoolean turns the flag into the requested state. Success applies that state to
     * the view, and failure routes to onToggleError with the same item.
     */
    @SuppressLint("CheckResult")
    fun toggleFollow(item: Venue, follow: Boolean) {
        // The subscription is not stored; it runs on the io scheduler and reports on the main
        // thread.
        followRepository
            .setLike(ObjectType.VENUE, item.id, LikeState.fromBoolean(follow))
            .compose(singleMain())
            .subscribe(
                { toggleLike(item, follow, it) },
                { onToggleError(item, it) }
            )
    }


    private fun onToggleError(item: Venue, throwable: Throwable) {
        // The stack trace is printed, then handleError chooses the view reaction once viewChain
        // emits a view, cast to VenueDataView.
        throwable.printStackTrace()
        addSubscription(viewChain().observeOn(AndroidSchedulers.mainThread()).subscribe(
            { view -> handleError(view as VenueDataView, throwable, item) },
            { e -> logError(e) })
        )
    }

    private fun toggleLike(item: Venue, follow: Boolean, it: Like) {
        addSubscription(viewChain().observeOn(AndroidSchedulers.mainThread()).subscribe(
            { view -> applyLike(view as VenueDataView, item, follow) },
            { e -> logError(e) })
        )
    }

    fun nextPage(): Int {
        // Incremented before restarting, so the returned value is the new page: 1 becomes 2 and 2
        // is returned.
        page++
        restartRequest()
        return page
    }

    fun resetPage() {
        page = 1
        restartRequest()
    }

    /**
     * Backed by the like-info-dialog flag in SettingsStore.
     */
    fun isSettingEnabled(): Boolean {
        return settings.isLikeInfoDialog()
    }

    fun setSettingEnabled(value: Boolean) {
        settings.setLikeInfoDialog(value)
    }

    fun openEventList(activity: Activity) {
        // For CategoryVenueFragment the key is ("CategoryVenue", categoryId), so analytics
        // receives that label and id.
        val key = getCacheKey()
        val category = key.first
        val categoryId = key.second

        analytics.onShareOpened("venue")
        analytics.trackUserVisit(activity, "EventList", category, categoryId)
    }

    fun createVenueIntent(context: Context, venue: Venue): Intent {
        // Only the venue id goes into the intent.
        return IntentFactory.venueItemIntent(context, venue.id)
    }

}
