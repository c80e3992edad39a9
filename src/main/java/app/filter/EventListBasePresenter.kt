/*
 * Base for presenters that show a paged list of event summaries. The local source is the
 * subclass's cachedItems, and the remote source reads the page number when it is subscribed to and
 * loads that page with loadPageData. Each response is saved through the repository and then passed
 * to followScheduleLikes with the user id before it is delivered. nextPage and resetPage change
 * the counter and then restart the request so that the new page is used. Facebook login callbacks
 * and like requests end in view updates, which run on the main thread through chains added to the
 * presenter.
 */
package app.filter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import app.core.EventRepository
import app.core.FacebookConnector
import app.core.LikeService
import retrofit2.HttpException
import ui.fragment.BaseToastFragment
import javax.inject.Inject
import app.model.EventSummary
import app.model.LikeState
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.EventResponse
import app.presenter.BasePresenter
import app.presenter.ListLoadPresenter
import storage.SettingsStore
import app.ticket.FacebookLoginHelper
import app.event.view.EventDetailView
import java.net.UnknownHostException

/**
 * Cache key of one event list: a name and an id (0 when the list has none).
 */
typealias FilterKey = Pair<String, Long>

/**
 * EventList Presenter base class.
 */
abstract class EventListBasePresenter<T : EventDetailView> : ListLoadPresenter<EventSummary, EventResponse, T>() {

    @Inject
    lateinit var settings: SettingsStore
    @Inject
    lateinit var repository: EventRepository
    @Inject
    lateinit var facebookAuth: FacebookLoginHelper
    @Inject
    lateinit var connectRepository: FacebookConnector
    @Inject
    lateinit var followRepository: LikeService

    // Page passed to loadPageData. It starts at 1 and only nextPage and resetPage change it.
    var page = 1
        private set

    fun setPushEnabled(enabled: Boolean) {
        settings.setLikeInfoDialog(enabled)
    }

    // The base presenter returns true, so the login button shows unless a subclass overrides this.
    open fun shouldShowLoginButton(): Boolean {
        return true
    }

    abstract fun getEmptyMessage(context: Context): CharSequence?

    abstract fun loadPageData(page: Int): Single<EventResponse>

    abstract fun restoreState(savedInstance: Bundle?, extras: Bundle?)

    // Its name and id are reported to analytics in openEventDetails.
    abstract val filterKey: FilterKey

    abstract val cachedItems: Observable<List<EventSummary>>

    override fun createRemoteSource(): Observable<EventResponse> {
        // fromCallable reads page when the source is subscribed to, not when it is built, so a
        // restarted request loads the current value.
        val pager = Observable.fromCallable { page }
        return pager.flatMapSingle { page -> loadPageData(page) }
    }

    override fun createLocalSource(): Observable<List<EventSummary>> {
        return cachedItems
    }

    public override fun buildRequest(response: EventResponse): Single<EventResponse> {
        // The response is saved first. The Single then emits whatever followScheduleLikes returns
        // for the same response.
        return repository.saveEventResponse(response)
                .flatMap { savedResponse -> saveAndRefreshResponse(response, savedResponse) }
    }

    private fun saveAndRefreshResponse(
            response: EventResponse,
            savedResponse: EventResponse
    ): Single<EventResponse> {
        // savedResponse is not read, so the unsaved response is the one passed on together with
        // the current user's id.
        val user = repository.getUser()
        return repository.followScheduleLikes(response, user.getUserId())
    }

    fun nextPage(): Int {
        // The increment comes before restartRequest so the restarted remote source reads the new
        // value; from page 1, this loads page 2 and returns 2.
        page++
        restartRequest()
        return page
    }

    fun resetSettings() {
        // Clearing this flag makes isLoggedIn return false until it is set again, and then the
        // request is retried.
        settings.setFacebookConnectPopup(false)
        retryRequest()
    }

    // Facebook

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookAuth.handleActivityResult(requestCode, resultCode, data)
    }

    fun facebookLogin(mainActivity: BaseToastFragment) {
        facebookAuth.logInWithFragment(mainActivity)
    }

    fun isLoggedIn(): Boolean {
        val userId = repository.getUser().getFacebookId()
        // True only when the Facebook id is null or blank and the connect popup flag is set. An id
        // of "" with the flag set gives true, and an id of "123" gives false whatever the flag is.
        return (userId == null || userId.isBlank()) && settings.isFacebookConnectPopup()
    }

    fun isSettingsFlagSet(): Boolean {
        return settings.isLikeInfoDialog()
    }

    fun setupFacebookLogin() {
        loadCache()
        loadRemote()
        restartRequest()
        retryRequest()
        // The list requests are started before the callbacks are registered. The four method
        // references are given in the order success, missing permissions, failure, cancel.
        facebookAuth.setListeners(
                this::facebookLoginSuccess,
                this::facebookNeedPermissions,
                this::facebookLoginFailed,
                this::facebookLoginCancelled)
    }

    private fun facebookLoginSuccess(result: LoginResult) {
        // The access token from the login result goes to the connector. Completion refreshes the
        // view, and any error goes through handleLoginError.
        val chain = connectRepository.connectFacebook(result.getAccessToken())
                .compose(completableMain())
                .subscribe(this::refreshAfterLogin, this::handleLoginError)
        add(chain)
    }

    private fun handleLoginError(e: Throwable) {
        logError(e)

        // A host lookup failure shows progress, HttpException shows retry, and any other error ends the
        // Facebook session before the error is shown.
        if (e is UnknownHostException) {
            // Takes only the first delivery of the latest cached view and shows progress on it; an
            // error delivery is only printed.
            val chain = view()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(deliverLatestCache())
                    .firstOrError()
                    .subscribe({ emitter ->
                        emitter.split({ viewObj, viewChains ->
                            viewObj?.showProgress()
                        }, { viewObj, e -> e.printStackTrace() })
                    }, this::logError)

            add(chain)

        } else if (e is HttpException) {
            val chain = BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { obj -> obj.showRetry() },
                            this::logError
                    )
            add(chain)

        } else {
            // The Facebook session is logged out before the error reaches the view.
            facebookAuth.logOut2()
            val chain = BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { obj -> obj.showError(e) },
                            this::logError
                    )
            add(chain)
        }
    }

    private fun refreshAfterLogin() {
        // Takes one delivery of the latest cached view. The view is told the account is connected
        // and then its content is hidden.
        val chain = view()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverLatestCache())
                .firstOrError()
                .subscribe({ emitter ->
                    emitter.split({ viewObj, viewChains ->
                        viewObj?.onFacebookConnected()
                        viewObj?.hideContent()
                    }, { viewObj, e -> e.printStackTrace() })
                }, this::logError)
        add(chain)
    }

    private fun facebookLoginCancelled() {
        // The view delivery is still consumed here, but no view method is called.
        val chain = view()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverLatestCache())
                .firstOrError()
                .subscribe({ emitter ->
                    emitter.split({ viewObj, viewChains ->
                        // the view needs no update when the login is cancelled
                    }, { viewObj, e -> e.printStackTrace() })
                }, this::logError)
        add(chain)
    }

    private fun facebookLoginFailed(exception: FacebookException) {
        val chain = view()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverLatestCache())
                .firstOrError()
                .subscribe({ emitter ->
                    emitter.split({ viewObj, viewChains ->
                        viewObj?.let {
                            // A network error leaves the view showing progress, and any other
                            // Facebook error is handed to the view.
                            if (facebookAuth.isNetworkError(exception)) {
                                it.showProgress()
                            } else {
                                it.onFacebookError(exception)
                            }
                        }
                    }, { viewObj, e -> e.printStackTrace() })
                }, this::logError)
        add(chain)
    }

    // When permissions are missing, the view still receives onFacebookSuccess.
    private fun facebookNeedPermissions() {
        val chain = view()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverLatestCache())
                .firstOrError()
                .subscribe({ emitter ->
                    emitter.split({ viewObj, viewChains ->
                        viewObj?.onFacebookSuccess()
                    }, { viewObj, e -> e.printStackTrace() })
                }, this::logError)
        add(chain)
    }

    @SuppressLint("CheckResult")
    fun setFollowed(eventId: Long, followed: Boolean) {
        // On success the view gets the requested followed value; the returned Like is not read.
        // Errors go to handleRequestError along with the event id.
        followRepository
                .setLike(ObjectType.SCHEDULE, eventId, LikeState.fromBoolean(followed))
                .compose(singleMain())
                .subscribe(
                        { like -> applyLikeState(followed, like) },
                        { throwable -> handleLikeError(eventId, throwable) }
                )
    }

    // method calls update on view part
    private fun applyLikeState(followed: Boolean, like: Like) {
        val chain = BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { activity -> activity.setFavorite(followed) },
                        this::logError
                )
        add(chain)
    }

    private fun handleLikeError(eventId: Long, throwable: Throwable) {
        handleRequestError(throwable, eventId)
    }

    // The stack trace is printed in every case. InvalidLoginException hides progress,
    // UserNotLoggedException passes the id to setVenueId, and any other error passes it to
    // setEventId.
    private fun handleRequestError(throwable: Throwable, eventId: Long) {
        throwable.printStackTrace()

        if (throwable is InvalidLoginException) {
            val chain = BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { activity -> activity.hideProgress() },
                            this::logError
                    )
            add(chain)
        } else if (throwable is UserNotLoggedException) {
            val chain = BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { activity -> activity.setVenueId(eventId) },
                            this::logError
                    )
            add(chain)
        } else {
            val chain = BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { activity -> activity.setEventId(eventId) },
                            this::logError
                    )
            add(chain)
        }
    }

    fun openEventDetails(activity: Activity) {
        // Reads filterKey once, so the name and id both come from one value. They are then sent
        // with the "EventList" label after the source is tracked as "event".
        val filterKey = this.filterKey
        val key = filterKey.component1()
        val value = filterKey.component2().toLong()

        repository.getAnalytics().trackSource("event")
        repository.getAnalytics().trackUserVisit(activity, "EventList", key, value)
    }

    fun resetPage() {
        // Resets the page to 1 and restarts, so the next remote load reads page 1.
        this.page = 1
        restartRequest()
    }
}
