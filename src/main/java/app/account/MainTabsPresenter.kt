/*
 * Presents the main tabbed screen by supplying the five tab fragments, keeping the city list and
 * the selected city in sync with the view, showing an unseen-count badge and, once a city has been
 * rendered, a single tooltip. onCreate must run before the methods that use injected services,
 * since it performs the injection; for a logged-in user it also tracks the current follower and
 * watches the unseen count. City data comes from combining the repository's city stream with the
 * stored locality, stored in the cities field, and delivered to renderCity. renderCity pushes into
 * cityRefreshSubject, which, combined with tooltipSubject, releases one tooltip half a second
 * later.
 */
package app.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import logging.Logger
import analytics.AnalyticsTracker
import api.GooutApi
import app.config.ApiService
import app.core.CitiesRepository
import app.core.FiltrationCategoryRepository
import app.deeplink.IntentFactory
import app.di.component.AppComponent
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import app.feed2.ActivityFeedFragment
import app.feed2.FilterMenuFragment
import app.feed2.NotificationsFragment
import app.feed2.ProfileFragment
import net.zalrenia.app.feed2.TicketsFragment
import app.mvp.views.CitiesView
import app.presenter.BasePresenter
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.domain.model.User
import nucleus5.presenter.delivery.Delivery
import storage.UserStore

class MainTabsPresenter : BasePresenter<CitiesView>() {
    @Inject lateinit var userInteractor: UserStore
    @Inject lateinit var databaseInteractor: ApiService
    @Inject lateinit var apiInteractor: GooutApi
    @Inject lateinit var context: Context
    @Inject lateinit var cityRepository: CitiesRepository
    @Inject lateinit var categoryRepository: FiltrationCategoryRepository
    @Inject lateinit var analytics: AnalyticsTracker

    /**
     * Same order as the fragments getter, so an index into one matches the other.
     */
    val fragmentNames = arrayOf("ActivityFeedFragment", "FilterMenuFragment", "TicketsFragment", "NotificationFragment", "ProfileFragment")

    /**
     * Latest city list, written inside the combineLatest lambda in onCreate before renderCity
     * reads it; null until the first emission.
     */
    private var cities: List<City>? = null

    /**
     * Receives a value each time renderCity shows a selected city; it gates the tooltip stream
     * built in onCreate.
     */
    private val cityRefreshSubject = PublishSubject.create<Int>()
    /**
     * Fed by emitTooltip; a PublishSubject does not replay, so a tooltip emitted before onCreate
     * subscribes is lost.
     */
    private val tooltipSubject = PublishSubject.create<Pair<View, CharSequence>>()

    val isUserLoggedIn: Boolean
        get() = userInteractor.isLogged()

    /**
     * Builds new fragment instances on every read, in the order matching fragmentNames.
     */
    val fragments: Array<Fragment>
        get() = arrayOf(ActivityFeedFragment.newInstance(), FilterMenuFragment.newInstance(), TicketsFragment.newInstance(), NotificationsFragment.newInstance(), ProfileFragment.newInstance())


    fun trackScreenView() {
        analytics.trackScreenView(NotificationsFragment::class.java)
    }

    /**
     * Runs only for a logged-in user. On success the stored unseen count is reset to zero, and
     * among errors only an InvalidLoginException reaches the view, which hides progress; other
     * errors have no effect.
     */
    fun loadFollowersIfLoggedIn() {
        if (userInteractor.isLogged()) {
            addDisposable(apiInteractor
                    .logout()
                    .doOnSuccess { userInteractor.setUnseenNotificationCount(0L) }
                    .compose(applySingleSchedulers())
                    .subscribe({ ignoreResponse(it) },
                            { e -> (e as? InvalidLoginException)?.let { addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<CitiesView> { it.hideProgress() }, { this.logError(it) })) } }))
        }
    }

    @SuppressLint("CheckResult")
    fun refreshDatabase() {
        databaseInteractor.syncUnreadCount()
                .compose(applySingleSchedulers())
                .subscribe({ Logger.debug("Done") }, { Logger.error(it, "Failed") })
    }

    fun createNotificationIntent(context: Context): Intent {
        return IntentFactory.dataIntent(context, 15, 1)
    }

    private fun trackAndOpenMain() {
        analytics.onDestroyed()
        analytics.trackScreenView(MainActivity::class.java)
    }

    private fun showTooltip(it: Pair<View, CharSequence>) {
        // Waits for the next delivery of the view and uses only the first, so each call shows at
        // most one tooltip; TooltipPairConsumer unwraps the Delivery.
        addDisposable(viewObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .firstOrError()
                .subscribe(TooltipPairConsumer(it), { this.logError(it) }))
    }

    private fun logLoadError(e: Throwable) {
        e.printStackTrace()
    }

    @SuppressLint("CheckResult")
    fun selectCity(city: City) {
        // Reselecting the stored city skips the session clear and reload and only calls
        // onCitySelected(false) through TooltipHideConsumer.
        if (userInteractor.getLocality() != city.enumString) {
            analytics.trackCityChange()
            apiInteractor.clearSession()
            // The locality is written on each pendingCount emission, so the stored city changes
            // only once the stream emits. Each emission then calls onCitySelected(true), and an
            // error hides the city list. city.enumString must be non-null here, or the !! throws.
            databaseInteractor.pendingCount.doOnNext { past -> userInteractor.setLocality(city.enumString!!) }
                    .compose(applyObservableSchedulers())
                    .subscribe(
                            Consumer<Int> {
                                addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<CitiesView> { it.onCitySelected(true) }, { this.logError(it) }))
                                    },
                            Consumer<Throwable> {
                                it.printStackTrace()
                                addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<CitiesView> { it.hideCities() }, { this.logError(it) }))
                                    })
        } else {
          addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(TooltipHideConsumer(), { this.logError(it) }))
        }
    }

    /**
     * Takes effect only after onCreate has subscribed to the combined stream, and the tooltip
     * appears only after a city has been rendered.
     */
    fun emitTooltip(tooltip: Pair<View, CharSequence>) {
        tooltipSubject.onNext(tooltip)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies are injected after the base onCreate, so injected fields are unset before
        // this call.
        AppComponent.get().inject(this)
        trackAndOpenMain()
        // Follower tracking and the badge stream are wired only if the user is logged in when
        // onCreate runs; a later login does not start them.
        if (userInteractor.isLogged()) {
            subscribeToTokenRefresh(apiInteractor)
            addDisposable(
                    databaseInteractor.currentFollower
                            .map { follower -> User.fromFollower(follower) }
                            .compose(applyObservableSchedulers())
                            .subscribe(
                                    Consumer<User> { analytics.trackUser(it) },
                                    Consumer<Throwable> {
                                        Logger.error(it)
                                            }))
            // Zero counts are filtered out and repeats suppressed, so counts 0, 3, 3, 5 update the
            // badge with 3 and then 5 only.
            addDisposable(
                    userInteractor.unseenNotificationCountObservable()
                            .filter { count -> count > 0L }
                            .distinctUntilChanged()
                            .compose(applyObservableSchedulers())
                            .subscribe(
                                    Consumer<Long> { count ->
                                        updateLongValue(count)
                                    },
                                    Consumer<Throwable> { logLoadError(it) })
            )
        }

        // The category and city refreshes ignore their results and only log failures.
        addDisposable(
                categoryRepository.fetchAndSave()
                        .compose(applySingleSchedulers())
                        .subscribe({}, { Logger.error(it) }))
        addDisposable(
                cityRepository.refreshCities()
                        .compose(applyCompletableSchedulers())
                        .subscribe(
                                {},
                                { Logger.error(it) })
        )

        // Re-emits whenever either the city list or the stored locality changes; an unknown
        // locality yields an empty City(), so the view still receives a value.
        addDisposable(
                Observable.combineLatest(cityRepository.observeCities(), userInteractor.localityObservable(),
                                { cities: List<City>, currentCity: String ->
                                    this.cities = cities // store cities first
                                    findCityByEnum(cities, currentCity)
                                            ?: City()
                                })
                        .compose(applyObservableSchedulers())

                        .compose(deliverToView())
                        .subscribe(
                                Consumer<Delivery<CitiesView, City>> { delivery ->
                                    delivery
                                            .split(
                                                    BiConsumer<CitiesView, City> { view, city -> renderCity(view, city) }, BiConsumer<CitiesView, Throwable> { view, error -> printViewError(view, error) })
                                },
                                { this.logError(it) })
        )

        addDisposable(apiInteractor
                .userId
                .map { false }
                .compose(applySingleSchedulers())
                .subscribe(
                        Consumer<Boolean> {
                            if (it) {
                                addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<CitiesView> { it.hideCities() }, { this.logError(it) }))
                            }
                                },
                        Consumer<Throwable> { Logger.error(it) })
        )

        // firstElement means only the first tooltip after the first rendered city is shown, and
        // later emitTooltip calls do nothing. The 500 ms delay runs on RxJava's computation
        // scheduler, and showTooltip moves to the main thread itself.
        addDisposable(Observable.combineLatest(cityRefreshSubject, tooltipSubject, { _: Int, tooltip: Pair<View, CharSequence> -> tooltip })
                .firstElement()
                .delay(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Pair<View, CharSequence>> { showTooltip(it) },
                        Consumer<Throwable> {
                            Logger.error(it)
                            }))
    }

    private fun renderCity(view: CitiesView, city: City?) {
        // The list is redrawn from the cities field on every delivery, even when only the locality
        // changed.
        view.showCities(cities)
        if (city != null) {
            view.showSelectedCity(city.name)
            // Only the first push matters to the tooltip stream, because of firstElement in
            // onCreate.
            cityRefreshSubject.onNext(1);
        }
    }

    private fun printViewError(view: CitiesView, error: Throwable) {
        error.printStackTrace()
    }

    /**
     * Linear scan that returns the first match; a null cityEnum matches a city whose enumString is
     * also null.
     */
    private fun findCityByEnum(cities: List<City>, cityEnum: String?): City? {
        for (city in cities) {
            if (city.enumString == cityEnum) {
                return city
            }
        }
        return null
    }

    private fun updateLongValue(lng: Long) {
        addDisposable(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe(LongValueConsumer(lng), { this.logError(it) }))
    }

    /**
     * Carries the count into the view callback, casting the untyped view argument to CitiesView.
     */
    private class LongValueConsumer<T>(private val lng: Long) : Consumer<T> {
        override fun accept(view: T) {
            (view as CitiesView).showBadgeCount(lng)
        }
    }

    private class TooltipHideConsumer<T> : Consumer<T> {
        override fun accept(t: T) {
            (t as CitiesView).onCitySelected(false)
        }
    }

    /**
     * Unwraps a Delivery, sending a view to TooltipShowConsumer and an error to the shared
     * TooltipErrorLogger.
     */
    private class TooltipPairConsumer<T>(private val tooltip: Pair<View, CharSequence>) : Consumer<T> {
        @Suppress("UNCHECKED_CAST")
        override fun accept(t: T) {
            (t as Delivery<Any?, Any?>).split(TooltipShowConsumer<Any?, Any?>(tooltip),
                                                                      TooltipErrorLogger.INSTANCE)
        }
    }

    private class TooltipShowConsumer<T1, T2>(private val tooltip: Pair<View, CharSequence>) : BiConsumer<T1, T2> {
        override fun accept(t: T1, t2: T2) {
            if (t != null) {
                (t as CitiesView).showTooltip(tooltip)
            }
        }
    }

    private class TooltipErrorLogger<T1, T2> : BiConsumer<T1, T2> {
        override fun accept(t1: T1, t2: T2) {
            (t2 as Throwable).printStackTrace()
        }

        companion object {
            val INSTANCE = TooltipErrorLogger<Any?, Throwable>()
        }
    }

    companion object {

        /**
         * Copies only the from_notification flag, defaulting to false when it is absent; a null
         * source intent yields a plain MainActivity intent without the extra.
         */
        fun newIntent(context: Context, intent: Intent?): Intent {
            val tabs = Intent(context, MainActivity::class.java)
            if (intent != null) {
                tabs.putExtra("from_notification", intent.getBooleanExtra("from_notification", false))
            }
            return tabs
        }

        /**
         * No-op success handler for loadFollowersIfLoggedIn; the response is discarded.
         */
        private fun ignoreResponse(it: Any) {}
    }
}
