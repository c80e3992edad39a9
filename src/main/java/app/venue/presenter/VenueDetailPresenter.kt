/*
 * Loads and shows one venue's details, images and like status. onCreate reads the venue id from
 * the intent's itemId query parameter. It then registers three restartable loaders, starts them
 * and records analytics. Loader 1 fetches the venue over the network, writes it to db and saves
 * its likes. Loader 2 reads the venue from db with HTML-formatted text, and loader 3 reads its
 * images. Loaders 2 and 3 reach the view through deliverFirst and split, while loader 1 reports to
 * it through reportError. toggleLike flips the like through LikeService and shows the returned
 * state.
 */
package app.venue.presenter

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
import app.model.LikeState
import app.presenter.BasePresenter
import app.util.CollectionUtils
import venue3.VenueView
import io.reactivex.Single
import nucleus5.presenter.delivery.Delivery
import api2.RemoteApi as ApiDescription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import markup.HtmlFormatter
import markup.MarkupOptions
import markup.MarkupWriter
import injection.EventBus
import javax.inject.Inject
import logging.Logger
import net.zalrenia.app.feature.venue.ui.activity.VenueDetailActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Image
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.VenueModelResponse
import storage.SettingsStore
import storage.UserStore
import app.text.StringUtils
import java.io.StringWriter
import java.util.concurrent.TimeUnit

class VenueDetailPresenter : BasePresenter<VenueView>() {

    @Inject
    lateinit var db: ApiService

    @Inject
    lateinit var api: GooutApi

    @Inject
    lateinit var apiDescription: ApiDescription

    @Inject
    lateinit var userInteractor: UserStore

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var settings: SettingsStore

    @Inject
    lateinit var followRepository: LikeService

    private var loaded = false
    /**
     * onCreate sets this to a placeholder holding only the id, and onVenueLoaded replaces it with
     * the loaded venue. Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var venue: Venue

    init {
        EventBus.component().injectVenueDetailPresenter(this)
    }

    private fun onImagesError(view: VenueView, error: Throwable) {
        error.printStackTrace()
    }

    private fun showImages(view: VenueView, images: List<Image>) {
        view.showImages(images)
    }

    private fun initLoaders() {
        // The ids 1, 2 and 3 are the keys that start(n) uses in restartLoaders and bindView. Each
        // lambda reads venue.id when its loader starts.
        restartable(1) { loadVenueModel() }
        restartable(2) { loadVenue() }
        restartable(3) { loadImages() }
    }

    private fun loadVenue(): Disposable {
        // Venues with id 0 or less are filtered out and never reach the view. The text is
        // formatted before observableMain is applied.
        return db.getVenue2(venue.id).filter { isValidVenue(it) }
            .map { prepareVenueText(it!!) }
            .compose(observableMain()).compose(deliverFirst()).subscribe({ loadVenueCallback(it!!) }, { Logger.logError(it) })
    }

    private fun loadVenueCallback(it: Delivery<VenueView, Venue>) {
        // split passes the attached view with either the venue, to onVenueLoaded, or the error, to
        // onRefreshError.
        it.split({ it1, it2 -> onVenueLoaded(it1, it2!!) },
                { it1, it2 -> onRefreshError(it1, it2) })
    }

    private fun isValidVenue(it: Venue) =it.id>0

    // Non-blank venue text is run through the HTML formatter, other text is kept as it is
    private fun prepareVenueText(v: Venue): Venue {
        // Null or blank text is left as it is.
        if (v.text==null || StringUtils.isBlank(v.text)) {
            v.text = v.text
        } else {
            val htmlFilter = HtmlFormatter(MarkupOptions())
            val writer = StringWriter()
            val markupWriter = MarkupWriter(writer)
            markupWriter.setPrettyPrint(false)
            htmlFilter.setWriter(markupWriter)
            // parse writes the formatted markup through markupWriter into writer, and the venue is
            // changed in place rather than copied.
            htmlFilter.parse(v.text)
            val processed = writer.toString()
            v.text = processed
        }
        return v
    }

    private fun loadImages(): Disposable {
        // Empty or absent image lists are dropped. debounce passes a list on only if no newer one
        // arrives within 100 ms, so lists that come in quick succession reduce to the last one.
        return db.getEventImages(venue.id).filter { hasImages(it) }
            .debounce(100,TimeUnit.MILLISECONDS)
            .compose(observableMain()).compose(deliverFirst()).subscribe({ loadImagesCallback(it!!) }, { Logger.logError(it) })
    }

    private fun hasImages(images: List<Image>) = CollectionUtils.size(images) > 0

    private fun loadImagesCallback(it: Delivery<VenueView, List<Image>>) {
        it.split({ it1, it2 -> showImages(it1, it2!!) },
                { it1, it2 -> onImagesError(it1, it2) })
    }

    private fun loadVenueModel(): Disposable {
        // This chain fetches the venue by id, stores it with db.updateVenue, then saves its likes.
        // Success calls reportError(null), so the view receives showVenueError(null), and a
        // failure passes the real error.
        return api.getVenueById(venue.id).flatMap(db::updateVenue).flatMap { saveLikes(it) }
                .compose(singleComputation())
                .subscribe({ onVenueModelLoaded(it!!) }, { reportError(it) })
    }

    private fun onVenueModelLoaded(response: VenueModelResponse) {
        reportError(null)
    }

    private fun showError(view: VenueView, error: Throwable) {
        error.printStackTrace()
        // InvalidLoginException hides the progress view, and UserNotLoggedException shows the
        // loading view. Any other error shows the empty venue.
        if (error is InvalidLoginException) {
            view.hideProgress()
        } else if (error is UserNotLoggedException) {
            view.showVenueLoading()
        } else {
            view.showEmptyVenue()
        }
    }

    private fun showLikeState(view: VenueView, venue: Venue, isLiked: Boolean) {
        view.showVenueStatus(venue, isLiked)
    }

    private fun onLikeToggled(like: Like) {
        // A LIKE state sets isLiked to true, and any other state sets it to false. Example: with
        // isLiked false, toggleLike requests fromBoolean(true), and a returned LIKE makes isLiked
        // true.
        venue.isLiked = like.state == LikeState.LIKE
        add(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Shows the updated value of venue.isLiked, the state that the change returned.
                    showLikeState(it, venue, venue.isLiked)
                }, Consumer<Throwable> { logError(it) }))
    }

    private fun onLikeToggleError(error: Throwable) {
        add(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { showError(it, error) }, Consumer<Throwable> { logError(it) }))
    }

    private fun saveLikes(response: VenueModelResponse): Single<VenueModelResponse> {
        // Fetches likes for the response items and stores them with db.saveLike, then emits the
        // original response.
        return api.likeVenues(response.items).flatMap { db.saveLike(it) }
            .map { returnResponse(response, it) }
    }

    private fun returnResponse(response: VenueModelResponse, likeResponse: LikeResponse): VenueModelResponse {
        return response
    }

    private fun restartLoaders() {
        start(1)
        start(2)
        start(3)
    }

    private fun reportError(error: Throwable?) {
        error?.printStackTrace()
        // Every view emitted by getViewSource receives notifyError with the same error, which may
        // be null.
        add(getViewSource().subscribe({ notifyError(error, it) }, Consumer<Throwable> { Logger.logError(it) }))
    }


    private fun notifyError(error: Throwable?, view: VenueView) {
        view.showVenueError(error)
    }

    private fun onRefreshError( view:VenueView, error: Throwable) {
        error.printStackTrace()
    }

    private fun onVenueLoaded(view:VenueView,venue: Venue) {
        this.venue = venue
        view.showVenue(venue)
    }


    fun createEventListIntent(context: Context): Intent {
        return IntentFactory.venueIntent(context,venue).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    fun onCreate(activity: Activity, intent: Intent, state: Bundle?) {
        // Runs only on a fresh start or when isRestored is set. The intent data carries a
        // numeric itemId (for example, itemId=42 gives id 42); a missing or non-numeric one gives 0.
        if(state==null||isRestored){
            venue = Venue()
            venue.id=intent.data?.getQueryParameter("itemId")?.toLongOrNull() ?: 0
            initLoaders()
            restartLoaders()
            loadItemRequest(apiDescription, venue.id, ObjectType.VENUE)
            analytics.trackScreenView(VenueDetailActivity::class.java)
            // Records the visit with the venue id as a string and a fixed 0.
            analytics.trackUserVisit(activity, "VenueDetail", venue.id.toString(), 0)
            analytics.trackSource("venue")
        }
    }

    fun isLoaded() = loaded

    @SuppressLint("CheckResult")
    fun toggleLike() {
        // The requested state is the inverse of the current isLiked. Two taps made before the
        // first result arrives both request the same state.
        add(followRepository.setLike(ObjectType.VENUE, venue.id, LikeState.fromBoolean(!venue.isLiked))
                .compose(singleMain())
                .subscribe({ onLikeToggled(it) }, { onLikeToggleError(it) }))
    }

    fun openVenueEvents(id: Long) {
        // release runs on every call, while a notification click is tracked only for a positive
        // id.
        analytics.release()
        if (id > 0L) {
            analytics.trackNotificationClick(id)
        }
    }

    override fun bindView(view: VenueView) {
        super.bindView(view)
        // A rebinding view restarts only loader 2, so the venue is read from db again, but images
        // and the network fetch are not.
        start(2)
    }

    fun setNotifications(enabled: Boolean) {
        settings.setLikeInfoDialog(enabled)
    }

    fun createShareIntent(context: Context): Intent {
        // Reads venue.id, so onCreate must already have run.
        analytics.trackShare(venue.id, "Venue")
        return IntentFactory.typedContentIntent(context,ObjectType.VENUE,venue)
    }

    fun isNotificationsEnabled() = settings.isLikeInfoDialog()

    companion object
}
