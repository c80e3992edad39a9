/*
 * Drives the performer detail screen. onCreateFromIntent takes the id from the intent's "itemId"
 * query parameter, stores a placeholder Performer with that id, records analytics and starts
 * several loaders. One loader fetches the performer from the API, saves it with db.savePerformer
 * and then saves its like states. The others read the performer, countries, images and videos from
 * db and pass them to the view. When loadPerformer emits a row, that row replaces the performer
 * field, which the share, events and like actions read.
 */
package app.performer

import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import api.GooutApi
import app.config.ApiService
import app.core.LikeService
import app.deeplink.IntentFactory
import logging.Logger
import app.model.LikeState
import app.performer2.PerformerView
import app.presenter.BasePresenter
import io.reactivex.Single
import nucleus5.presenter.delivery.Delivery
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import net.zalrenia.app.feature.performer.ui.activity.PerformerDetailActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Video
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.PerformerModelResponse
import performer.di.PerformerComponentProvider
import storage.SettingsStore
import storage.UserStore

class PerformerPresenter : BasePresenter<PerformerView>() {

    init {
        PerformerComponentProvider.getInstance().inject(this)
    }

    // Data

    @Inject lateinit var api: GooutApi
    @Inject lateinit var apiDescription: api2.RemoteApi
    @Inject lateinit var db: ApiService
    @Inject lateinit var storage: UserStore

    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var settings: SettingsStore
    @Inject lateinit var followRepository: LikeService
    lateinit var performer: Performer

    // Create

    fun onCreateFromIntent(activity: Activity, intent: Intent, savedInstanceState: Bundle?) {
        // The two !! throw NullPointerException when the intent has no data or no itemId
        // parameter, and toLong throws NumberFormatException for non-numeric text, so a malformed
        // link fails before any loader starts.
        val data = intent.getData()!!

        val id = data.getQueryParameter("itemId")!!.toLong()
        // Zero and negative ids are rejected; for example itemId=0 throws here.
        if (id <= 0) {
            throw IllegalArgumentException("Cannot resolve perfomerId")
        }

        // Returning here leaves the lateinit performer unassigned on this path. createEventsIntent,
        // createShareIntent and toggleLike all read it.
        if (shouldSkipRestore(savedInstanceState)) {
            return
        }

        // A placeholder that holds only the id, so the intent and like actions have an id to use
        // before the database copy arrives through onPerformerLoaded.
        performer = Performer()
        performer.id = id

        trackPerformerOpened(activity, id)

        loadItemRequest(apiDescription, id, ObjectType.PERFORMER)
        // fetchPerformer saves the API result through db, which is the source that the loaders
        // started by loadAll read from.
        loadPerformerData(id)
        loadAll(id)
        // Restarts each of the five loader ids registered just above, loader_info among them.
        loadTabs()
    }

    override fun onViewAttached(view: PerformerView) {
        super.onViewAttached(view)

        restartLoader(R.id.loader_info)
    }

    private fun loadTabs() {
        restartLoader(R.id.loader_info_fetch)
        restartLoader(R.id.loader_info)
        restartLoader(R.id.loader_tags)
        restartLoader(R.id.loader_images)
        restartLoader(R.id.loader_videos)
    }

    private fun loadAll(id: Long) {
        startLoader(R.id.loader_info) { loadPerformer(this@PerformerPresenter, id) }
        startLoader(R.id.loader_tags) { loadCountries(this@PerformerPresenter, id) }
        startLoader(R.id.loader_images) { loadImages(this@PerformerPresenter, id) }
        startLoader(R.id.loader_videos) { loadVideos(this@PerformerPresenter, id) }
    }

    private fun loadPerformerData(id: Long) {
        startLoader(
            R.id.loader_info_fetch
        ) { fetchPerformer(this@PerformerPresenter, id) }
    }

    private fun trackPerformerOpened(activity: Activity, performerId: Long) {
        analytics.trackScreenView(PerformerDetailActivity::class.java)
        analytics.trackUserVisit(activity, "PerformerDetail", performerId.toString(), 0)
        analytics.trackSource("performer")
    }

    /**
     * analytics.release() runs on every call; a notification click is recorded only for a positive
     * id.
     */
    fun trackPageForId(performerId: Long) {
        analytics.release()
        if (performerId > 0) {
            analytics.trackNotificationClick(performerId)
        }
    }

    // intents

    fun createEventsIntent(context: Context): Intent {
        return IntentFactory.performerIntent(context, performer)
    }

    fun createShareIntent(context: Context): Intent {
        analytics.trackShare(performer.id, "Performer")
        return IntentFactory.typedContentIntent(context, ObjectType.PERFORMER, performer)
    }

    // interactions

    @SuppressLint("CheckResult")
    fun toggleLike() {
        // Sends the opposite of the current isLiked flag; for example, a performer with isLiked
        // true sends LikeState.fromBoolean(false). Success goes to onLikeChanged and failure goes
        // to onLikeError.
        addDisposable(
            followRepository.setLike(
                ObjectType.PERFORMER, performer.id, LikeState.fromBoolean(!performer.isLiked)
            )
                .compose(singleMain())
                .subscribe({ like -> this@PerformerPresenter.onLikeChanged(like) },
                    { error -> this@PerformerPresenter.onLikeError(error) })
        )
    }

    private fun onLikeChanged(like: Like) {
        // The view receives whether the performer is no longer liked, from the Like that the change
        // returned: the stored performer may not have caught up with it when this runs.
        addDisposable(
            viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view ->
                    updateLiked(view!!, performer, like.state != LikeState.LIKE)
                }, { error -> logError(error) })
        )
    }

    /**
     * Waits for a view from viewChain and hands the error to handleError on the main thread;
     * errors in that chain are only logged.
     */
    private fun onLikeError(error: Throwable?) {
        addDisposable(
            viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view -> handleError(view!!, error!!) }, { error2 -> logError(error2) })
        )
    }

    // settings

    fun isSettingsFlagOn(): Boolean {
        return settings.isLikeInfoDialog()
    }

    fun setSettingsFlag(flag: Boolean) {
        settings.setLikeInfoDialog(flag)
    }

    // data load / save

    private fun loadLikes(response: PerformerModelResponse): Single<PerformerModelResponse> {
        // Fetches like states for the response's items and stores them, then passResponse emits
        // the original response unchanged, discarding the stored LikeResponse.
        return api.likePerformers(
            response.items
        )
            .flatMap { like -> saveLike(this@PerformerPresenter, like) }
            .map { dbResponse -> passResponse(response, dbResponse) }
    }

    /**
     * This runs on both outcomes of fetchPerformer. On success error is null, so printStackTrace
     * is skipped and the view's showError receives null.
     */
    private fun reportError(error: Throwable?) {
        error?.printStackTrace()

        addDisposable(viewChain(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.showError(error) }, this::logError))
    }

    // view

    private fun showVideosError(view: PerformerView, error: Throwable) {
        error.printStackTrace()

        view.showEmpty()
    }

    private fun showVideos(view: PerformerView, videos: List<Video>) {
        view.showVideos(videos)
    }

    private fun showCountries(view: PerformerView, countries: List<Country>) {
        view.showCountries(countries)
    }

    /**
     * Only the first image is shown, and an empty list shows nothing. An OutOfMemoryError from
     * showImage is caught here and is not rethrown.
     */
    private fun showFirstImage(view: PerformerView, images: List<Image>) {
        if (images.isNotEmpty()) {
            val image = images.first()

            try {
                view.showImage(image)
            } catch (e: OutOfMemoryError) {
                val error = OutOfMemoryError(image.toString())
                error.stackTrace = e.stackTrace
            }

        }
    }

    private fun updateLiked(view: PerformerView, performer: Performer, isLiked: Boolean) {
        view.setFollowing(performer, isLiked)
    }

    /**
     * Maps the error type to a progress change: InvalidLoginException hides the first progress,
     * UserNotLoggedException hides the second, and any other error shows the second.
     */
    private fun handleError(view: PerformerView, error: Throwable) {
        error.printStackTrace()
        if (error is InvalidLoginException) {
            view.hideProgress()
        } else if (error is UserNotLoggedException) {
            view.hideProgress2()
        } else {
            view.showProgress2()
        }
    }

    private fun logError(view: PerformerView, error: Throwable) {
        error.printStackTrace()
    }

    private fun onLoadError(view: PerformerView, error: Throwable) {
        error.printStackTrace()
    }

    // loaders

    companion object {

        /**
         * Rows with an id of 0 or below are dropped, so neither the performer field nor the view
         * sees them, and the placeholder stays in place until a row with a positive id arrives.
         * doOnNext updates the field before the main-thread and delivery steps.
         */
        private fun loadPerformer(presenter: PerformerPresenter, id: Long): Disposable {
            return presenter.db.getPerformer(id)
                .filter { performer -> isValidPerformer(performer) }
                .doOnNext { result -> onPerformerLoaded(presenter, result) }
                .compose(presenter.observableMain())
                .compose(presenter.deliverLatestCache())
                .subscribe({ subscribePerformer(presenter, it) }, { Logger.d(it) })
        }

        /**
         * Values go to the view's showPerformer; errors only reach logError, which prints the
         * stack trace.
         */
        private fun subscribePerformer(presenter: PerformerPresenter, emitter: Delivery<PerformerView, Performer>) {
            emitter.split(PerformerView::showPerformer) { view, error ->
                onPerformerError(presenter, view, error)
            }
        }

        private fun onPerformerLoaded(presenter: PerformerPresenter, result: Performer) {
            presenter.performer = result
        }

        private fun onPerformerError(presenter: PerformerPresenter, view: PerformerView, error: Throwable) {
            presenter.logError(view, error)
        }

        private fun isValidPerformer(performer: Performer): Boolean {
            return performer.id > 0
        }

        /**
         * Countries flow through the same main-thread and delivery steps as the performer; errors
         * only print the stack trace, through onLoadError.
         */
        private fun loadCountries(presenter: PerformerPresenter, id: Long): Disposable {
            return presenter.db.getCountries(id)
                .compose(presenter.observableMain())
                .compose(presenter.deliverLatestCache())
                .subscribe({ subscribeCountries(presenter, it) }, { Logger.d(it) })
        }

        private fun subscribeCountries(presenter: PerformerPresenter, emitter: Delivery<PerformerView, List<Country>>) {
            emitter.split({ view, result -> onCountriesLoaded(presenter, view, result) }) { view, error ->
                onCountriesError(presenter, view, error)
            }
        }

        private fun onCountriesLoaded(presenter: PerformerPresenter, view: PerformerView, result: List<Country>) {
            presenter.showCountries(view, result)
        }

        private fun onCountriesError(presenter: PerformerPresenter, view: PerformerView, error: Throwable) {
            presenter.onLoadError(view, error)
        }

        /**
         * Unlike the other loaders, this one has no deliverLatestCache step. Each emitted image
         * list subscribes to viewSource instead, and the first image is shown on every view that
         * source emits.
         */
        private fun loadImages(presenter: PerformerPresenter, id: Long): Disposable {
            return presenter.db
                .getVenueImages(id)
                .compose(presenter.observableMain())
                .subscribe({ showImages(presenter, it) }, { Logger.d(it) })
        }

        private fun showImages(presenter: PerformerPresenter, images: List<Image>) {
            presenter.viewSource.subscribe { onImagesShown(presenter, images, it) }
        }

        private fun onImagesShown(presenter: PerformerPresenter, images: List<Image>, view: PerformerView) {
            presenter.showFirstImage(view, images)
        }

        /**
         * Videos that fail to load make the view show its empty state, through showVideosError.
         */
        private fun loadVideos(presenter: PerformerPresenter, id: Long): Disposable {
            return presenter.db.getVideos2(id)
                .compose(presenter.observableMain())
                .compose(presenter.deliverLatestCache())
                .subscribe({ subscribeVideos(presenter, it) }, { Logger.d(it) })
        }

        private fun subscribeVideos(presenter: PerformerPresenter, emitter: Delivery<PerformerView, List<Video>>) {
            emitter.split({ view, result -> onVideosLoaded(presenter, view, result) }) { view, error ->
                onVideosError(presenter, view, error)
            }
        }

        private fun onVideosLoaded(presenter: PerformerPresenter, view: PerformerView, result: List<Video>) {
            presenter.showVideos(view, result)
        }

        private fun onVideosError(presenter: PerformerPresenter, view: PerformerView, error: Throwable) {
            presenter.showVideosError(view, error)
        }

        /**
         * Three steps in sequence: the API performer, then the db save, then fetching and saving
         * its likes. A failure at any step skips the rest and ends in onPerformerFetchError.
         */
        private fun fetchPerformer(presenter: PerformerPresenter, id: Long): Disposable {
            return presenter.api.getPerformer(id)
                .flatMap(presenter.db::savePerformer)
                .flatMap { performerResponse -> presenter.loadLikes(performerResponse) }
                .compose(presenter.singleComputation())
                .subscribe({ response -> onPerformerFetched(presenter, response) },
                    { error -> onPerformerFetchError(presenter, error) })
        }

        private fun onPerformerFetched(presenter: PerformerPresenter, response: PerformerModelResponse) {
            presenter.reportError(null)
        }

        private fun onPerformerFetchError(presenter: PerformerPresenter, error: Throwable) {
            presenter.reportError(error)
        }

        private fun saveLike(presenter: PerformerPresenter, it: LikeResponse): Single<LikeResponse> {
            return presenter.db.saveLike(it)
        }

        private fun passResponse(response: PerformerModelResponse, dbResponse: LikeResponse): PerformerModelResponse {
            return response
        }
    }
}
