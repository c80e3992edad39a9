/*
 * Drives a user profile screen: it loads and stores profile data, feeds follower and notification
 * counts to the view, and builds the intents used to navigate away from the profile. onCreate
 * injects dependencies and registers two nucleus restartables: 1 fetches the follower from the API
 * and saves it, and 2 streams the stored follower into the view and caches it in follower.
 * onCreate also subscribes to the locality stream, which reloads performer, venue and tickets data
 * while a user is logged in. onAttachView starts both restartables when the user is logged in.
 * Most error paths only log, but handleLoadError picks a view state based on the error type.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import analytics.AnalyticsTracker
import api2.RemoteApi as RestApi
import app.config.ApiService
import app.core.FollowerRepository
import app.deeplink.IntentFactory
import app.di.component.AppComponentHolder
import app.model.FollowDirection
import app.model.Range as GenericRange
import app.mvp.views.FollowerView
import app.presenter.BasePresenter
import app.profile.edit.EditProfileFragment
import api.GooutApi as ApiInteractor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import logging.Logger
import net.zalrenia.app.feature.all.ui.activity.profile.UserSettingsActivity
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.TicketsResponse
import net.zalrenia.core.domain.response.UserCountsResponse
import retrofit2.HttpException
import storage.SettingsStore
import storage.UserStore
import java.net.UnknownHostException

class ProfilePresenter : BasePresenter<FollowerView>() {

    lateinit var userInteractor: UserStore
    lateinit var settings: SettingsStore

    lateinit var db: ApiService
    lateinit var apiInteractor: ApiInteractor
    lateinit var api: RestApi

    lateinit var analytics: AnalyticsTracker
    lateinit var repository: FollowerRepository

    /**
     * Set only by bindFollower. While it is null, hasFacebookProfile is false and
     * createFollowerProfileIntent returns null.
     */
    var follower: Follower? = null
        private set

    private fun printUnlessNotModified(throwable: Throwable) {
        // An HTTP 304 error is silently ignored; every other error from the locality chain is
        // printed.
        if (throwable is HttpException && throwable.code() == 304) {
            // 304 not modified
        } else {
            throwable.printStackTrace()
        }
    }

    /**
     * The fetch and the save receive the same 1 and user ID arguments.
     */
    private fun loadPerformerProfile() = apiInteractor.getPerformers(1, userInteractor.getUserId())
            .flatMap { userPerformersResponse -> db.updatePerformerById(userPerformersResponse, 1, userInteractor.getUserId()) }

    private fun loadVenueProfile() = apiInteractor.getVenue(1, userInteractor.getUserId())
            .flatMap { userVenue -> db.saveVenue(userVenue, 1, userInteractor.getUserId()) }

    /**
     * zip pairs the first result of each ticket request into one Range, with the false request as
     * lower and the true request as upper, and that pair is then saved. If either request fails,
     * the whole Observable fails.
     */
    private fun loadTickets(): Observable<GenericRange<TicketsResponse>> {
        val lower = apiInteractor.getTickets(false).toObservable()
        val upper = apiInteractor.getTickets(true).toObservable()
        return Observable.zip(
                lower,
                upper
        ) { lowerResponse: TicketsResponse, upperResponse: TicketsResponse ->
            GenericRange(lowerResponse, upperResponse)
        }.flatMapSingle(db::saveTicketsResponse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before everything below, which reads the lateinit fields.
        AppComponentHolder.get().inject(this)

        // Registered here but run only when start(1) is called, either from reloadIfLoggedIn or
        // after a successful reloadFollowers.
        restartable(1) {
            apiInteractor.getFollower()
                    .flatMap { db.saveFollower(it) }
                    .compose(singleMain())
                    .subscribe({ }, { logError(it) })
        }

        addSubscription(userInteractor.localityObservable()
                .observeOn(Schedulers.computation())
                .filter {
                    // if user is not logged in, do NOT load any of these
                    isUserLoggedIn(it)
                }.switchMap { loadProfileBundle(it) }
                .compose(observableMain())
                .subscribe({ ignoreResult(it) }, { throwable: Throwable -> printUnlessNotModified(throwable) }))

        // Started alongside restartable 1 by reloadIfLoggedIn; it reads the user ID when it
        // starts.
        restartable(2) { subscribeFollower() }

        addSubscription(db.getNotificationCount()
                .compose(observableIo())
                .compose(deliverLatestCache())
                .subscribe(
                        {
                            // An error delivered inside split is printed, while an error on the
                            // outer subscription is logged.
                            it.split(
                                    { view, integer ->
                                        showCount(view, integer)
                                    },
                                    { _, throwable -> throwable.printStackTrace() }
                            )

                        },
                        {
                            Logger.d(it)
                        }
                )
        )
    }

    /**
     * Stores counts under the current user's ID; used only by refreshUserCounts.
     */
    private fun mapUserCounts(it: UserCountsResponse) = db.saveUserCounts(userInteractor.getUserId(), it)

    override fun onAttachView(view: FollowerView) {
        super.onAttachView(view)
        reloadIfLoggedIn()
    }

    private fun reloadIfLoggedIn() {
        // The restartables start only for a logged-in user, so a logged-out profile neither
        // fetches nor observes the follower.
        if (userInteractor.isLogged()) {
            start(1)
            start(2)
        }
    }

    fun reloadFollowers() {
        addSubscription(
                repository.syncFollowerCount()
                        .compose(singleMain())
                        .subscribe({
                            // Once follower counts sync, restartable 1 refetches and saves the
                            // follower.
                            start(1)
                        }, { throwable: Throwable ->
                            logError(throwable)
                        })
        )
    }

    fun retryFollowers() {
        // On success this goes on to reloadFollowers, so a successful retry runs two repository
        // calls and then a follower fetch.
        addSubscription(
                repository.getFollowerCount()
                        .compose(completableMain())
                        .subscribe({ reloadFollowers() },
                                { throwable: Throwable -> handleLoadError(throwable) })
        )
    }

    private fun handleLoadError(throwable: Throwable) {
        throwable.printStackTrace()
        logError(throwable)
        // The view state depends on the error: a failed host lookup shows progress, an
        // HttpException shows retry, and anything else shows content.
        if (throwable is UnknownHostException) {
            addSubscription(
                    view()
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(deliverLatestCache())
                            .firstOrError()
                            .subscribe(
                                    {
                                        it.split(
                                                { view, _ ->
                                                    view?.showProgress()
                                                },
                                                { _, throwable -> throwable.printStackTrace() }
                                        )
                                    },
                                    { throwable: Throwable -> logError(throwable) }
                            )
            )
        } else if (throwable is HttpException) {
            addSubscription(
                    viewChain(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ (it as FollowerView).showRetry() },
                                    { throwable: Throwable -> logError(throwable) })
            )
        } else {
            addSubscription(
                    viewChain(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ (it as FollowerView).showContent() },
                                    { throwable: Throwable -> logError(throwable) })
            )
        }
    }

    fun refreshUserCounts() {
        // Fetched counts are saved through mapUserCounts; success does nothing further and errors
        // are only logged.
        addSubscription(api
                .getUserCounts(userInteractor.getUserId())
                .flatMapCompletable { mapUserCounts(it) }
                .compose(completableMain())
                .subscribe({}, { Logger.d(it) })
        )
    }

    fun createAppShareIntent(context: Context) = context.let {
        // The share event is tracked every time an intent is built, whether or not the intent is
        // then started.
        analytics.trackGoOutShare()

        IntentFactory.typedContentIntent(it, ObjectType.APP)
    }

    fun openFacebookProfile(context: Context, url: String, facebookPageId: String?) {
        // The catch covers any throwable, including getPackageInfo failing for a missing package
        // and startActivity failing, and then opens url with a plain ACTION_VIEW intent.
        try {
            val packageInfo = context.packageManager.getPackageInfo("com.facebook.katana", 0);
            // longVersionCode exists only from API 28; older devices use the int versionCode
            // widened to Long.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            // Versions at or above the threshold open url through the facewebmodal URI; lower
            // versions open the page ID instead.
            val intent = if (versionCode >= 3002850) {
                //open via facebook app
                Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=$url"));
            } else { //older versions of fb app
                Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/$facebookPageId"));
            }
            context.startActivity(intent)
        } catch (throwable: Throwable) { //fb app not installed
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    fun incrementCounter() {
        // Increases the stored counter by one through a separate read and write.
        settings.setFfCounter(settings.getFfCounter() + 1)
    }

    fun createSettingsTabIntent(context: Context): Intent {
        return UserSettingsActivity.createIntentForItem(context, 5)
    }

    fun createFollowersIntent(context: Context): Intent {
        return IntentFactory.typedTitleIntent(context, null, userInteractor.getUserId(), FollowDirection.FOLLOWERS)
    }

    fun createFollowingIntent(context: Context): Intent {
        return IntentFactory.typedTitleIntent(context, null, userInteractor.getUserId(), FollowDirection.FOLLOWING)
    }

    fun createFollowerProfileIntent(context: Context, expectArrow: Boolean = false): Intent? {
        // Returns null until bindFollower has stored a follower that has an id.
        return follower?.id?.let { id -> IntentFactory.likedPastIntent(context, id, expectArrow) }
    }

    fun createPerformerIntent(context: Context): Intent {
        return IntentFactory.itemSecondaryIntent(context, userInteractor.getUserId())
    }

    fun createVenueIntent(context: Context): Intent {
        return IntentFactory.sideListSecondaryIntent(context, userInteractor.getUserId())
    }

    fun createSettingsIntent(context: Context): Intent {
        return TicketsPresenter.createIntent(context)
    }

    fun createUserSettingsIntent(context: Context): Intent {
        return UserSettingsActivity.createIntent(context)
    }

    fun createUserSettingsFocusIntent(context: Context, target: EditProfileFragment.FocusTarget): Intent {
        return UserSettingsActivity.createIntentFocusedOn(context, target)
    }

    /**
     * Reads the follower cached by bindFollower, not a fresh value.
     */
    val hasFacebookProfile get() = follower?.facebookProfileUrl != null

    val isSettingEnabled get() = settings.isFfTooltip()

    fun createPlaceholderIntent(context: Context): Intent? = null

    fun isFollowingAllowed() = false

    /**
     * The emitted value is ignored; only the current login state decides.
     */
    private fun isUserLoggedIn(next: String) = userInteractor.isLogged()

    /**
     * merge runs all three loads at once and emits each result as it arrives. An error from any of
     * them ends the merged stream, and through switchMap it also ends the locality subscription.
     */
    private fun loadProfileBundle(next: String) = Observable.merge(
            loadPerformerProfile().toObservable(),
            loadVenueProfile().toObservable(),
            loadTickets()
    )

    /**
     * Results are already saved inside the load chains, so the emitted value is discarded.
     */
    private fun ignoreResult(next: Any?) {}

    companion object {

    }

    /**
     * Reads the stored follower for the user ID current when restartable 2 starts.
     * deliverLatestCache hands each value to the attached view, and bindFollower caches it.
     */
    private fun subscribeFollower() = db
            .getFollower(userInteractor.getUserId())
            .compose(observableIo())
            .compose(deliverLatestCache())
            .subscribe(
                    {
                        it.split(
                                { view, user -> bindFollower(view, user) },
                                { _, throwable -> throwable.printStackTrace() }
                        )
                    },
                    { Logger.d(it) }
            )

    private fun showCount(view: FollowerView, integer: Int?) {
        view.showFollowerCount(integer)
    }

    private fun bindFollower(view: FollowerView, follower: Follower) {
        // The follower is stored before the view is updated, so the intent builders and
        // hasFacebookProfile use the same follower the view shows.
        this.follower = follower
        view.showFollower(follower)
    }

}
