/*
 * Resolves an incoming deep link by requesting its URL and routing on the response headers.
 * onActivityCreated starts loadDeepLink, which runs a GET in a deferred Single and hands the
 * lower-cased headers to routeResponse, or any failure to handleIntentError. routeResponse picks a
 * screen from the x-goout-itemtype header. Most types finish by passing an intent to the view on
 * the main thread. The events and homepage types go through openEventQuery or openHomepage, which
 * may first store a new locality. dataUrl is written inside the request callable and read later by
 * the event branch, so routing depends on loadDeepLink having run first.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import analytics.AnalyticsTracker
import api.GooutApi
import app.config.ApiService
import app.deeplink.IntentFactory
import app.di.component.AppComponent
import logging.Logger
import app.model.LoginOrigin
import app.mvp.views.EventSearchView
import app.presenter.BasePresenter
import storage.UserStore
import app.util.FilterTabs
import app.util.RxSchedulers
import app.util.android.lowerCaseHeaders
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Function
import javax.inject.Inject
import net.zalrenia.app.feature.all.ui.activity.DeepLinkingActivity
import net.zalrenia.core.domain.exception.AppIgnoreException
import net.zalrenia.core.domain.exception.PkpassFileExcetion
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.FilterTab
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import purchase.SaleScreenFactory

/**
 * Every lateinit dependency below is filled by the init block, so they are all ready before any
 * method runs.
 */
class DeepLinkPresenter : BasePresenter<EventSearchView>() {
    @Inject
    lateinit var userInteractor: UserStore

    @Inject
    lateinit var databaseInteractor: ApiService

    @Inject
    lateinit var resourceHelper: GooutApi

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var okHttpClient: OkHttpClient
    /**
     * Holds the raw link string and is set on the request thread; the event branch later splits it
     * on '#' with a non-null assertion.
     */
    private var dataUrl: String? = null

    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A null bundle means first creation, so a recreated activity skips analytics but still
        // reloads the link.
        if (savedInstanceState == null) {
            analytics.trackScreenView(DeepLinkingActivity::class.java)
            analytics.trackUserVisit(activity, "DeepLinking", "Base", 0)
        }
        val intent = activity.intent
        loadDeepLink(intent)
    }

    private fun loadDeepLink(intent: Intent) {
        // The checks inside throw, so their exceptions travel down the error path to
        // handleIntentError rather than escaping here.
        subscribeRequest(Single.fromCallable {
            dataUrl = intent.dataString

            val uri = intent.data
            if (uri != null) {
                val queryParams = uri.queryParameterNames
                // A link with appIgnore=true is never requested; the thrown AppIgnoreException
                // makes handleIntentError reopen the original intent.
                if (queryParams != null && queryParams.contains("appIgnore") && uri.getQueryParameter("appIgnore") == "true") {
                    throw AppIgnoreException()
                }
            }
            // A pass file is not fetched. Its exception makes handleIntentError track the click
            // and clear the search.
            if (uri != null && uri.toString().endsWith(".pkpass")) {
                throw PkpassFileExcetion(uri.toString())
            }
            // An intent without data throws IllegalStateException here, which ends in openIntent
            // with the original intent.
            checkNotNull(dataUrl)
            val request = Request.Builder()
                .get()
                .url(dataUrl!!)
                .build()

            // The call runs synchronously on whatever thread executes the callable, and Firebase
            // Performance records it as a network trace.
            FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request))
        }
        .retry(2)
        .map { it.use { response -> response.lowerCaseHeaders } }
        .compose(RxSchedulers.singleTaskTransformer<Headers>())
        .subscribe({ response: Headers -> routeResponse(intent, response) }, { handleIntentError(intent, it) }))
    }

    /**
     * Header names are looked up in lower case because the preceding map lower-cases them. Missing
     * headers come back null.
     */
    private fun routeResponse(intent: Intent, response: Headers) {
        val resourceType = response["x-goout-itemtype"]
        val resourceId = response["x-goout-itemid"]
        // A missing or blank item id becomes 0 before it is passed to the venue, event or
        // performer intents.
        val eventIdString = if (!resourceId.isNullOrBlank()) resourceId.toLong() else 0L
        val localityFromResponse = response["x-goout-locality"]
        val emailFromResponse = response["x-goout-email"]
        val saleIdString = response["x-goout-saleid"]
        val scheduleIdString = response["x-goout-scheduleid"]
        // Only branches that fall through to the shared step at the end assign this; branches that
        // return open their own screen.
        val returnIntent: Intent?
        when (resourceType) {
            "profile/tickets" -> {
                // Logged-in users go straight to tickets, carrying the link's purchaseEmail query
                // value. Others go to login with the TICKETS origin.
                if (isLoggedIn()) {
                    returnIntent = TicketsPresenter.createIntent(
                        context, intent.data?.getQueryParameter(
                            "purchaseEmail"
                        )
                    )
                } else {
                    returnIntent = IntentFactory.resourceIntent(context, LoginOrigin.TICKETS)
                }
            }

            "signUp" -> {
                returnIntent = CompleteRegistrationPresenter.createIntent(context, emailFromResponse, response["x-goout-requesthash"])
            }

            "passwordReset" -> {
                returnIntent = ResetPasswordPresenter.createIntent(
                    context,
                    emailFromResponse, response["x-goout-requesthash"]
                )
            }

            "venue" -> {
                returnIntent = IntentFactory.venueItemIntent(context, eventIdString)
            }

            "event" -> {
                // Without a sale id the event opens as an item screen, optionally with a schedule
                // value taken from the URL fragment.
                if (saleIdString.isNullOrBlank()) {
                    val scheduleUriParts: Array<String> =
                        dataUrl!!.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // The URL fragment holds a JSON body with %22 in place of quotes
                    val scheduleJsonParam = if (scheduleUriParts.size > 1 && !TextUtils.isEmpty(
                            scheduleUriParts[1]
                        )
                    ) {
                        // For example, the fragment %22T%22:%22abc%22 becomes {"T":"abc"} and
                        // yields "abc". A link ending in '#' leaves no second part after
                        // dropLastWhile, so the value is null.
                        try {
                            JSONObject(
                                "{" + scheduleUriParts[1].replace(
                                    "%22",
                                    "\""
                                ) + "}"
                            ).getString("T")
                        } catch (e: JSONException) {
                            // Malformed JSON or a missing "T" key yields null, and the event opens
                            // with no schedule.
                            e.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }
                    returnIntent = IntentFactory.itemMessageIntent(
                        context,
                        eventIdString,
                        scheduleJsonParam
                    )
                } else {
                    // A sale id that is not a number falls back to opening the original intent.
                    try {
                        returnIntent = SaleScreenFactory.saleIntent(
                            context, saleIdString.toLong()
                        )
                    } catch (e: NumberFormatException) {
                        openIntent(intent)
                        return
                    }
                }
            }

            "performer" -> {
                returnIntent = IntentFactory.itemActionIntent(context, eventIdString)
            }

            "events" -> {
                // The events type builds a search query from headers and returns early, so the
                // shared open step never sees a null returnIntent.
                val eventQuery = EventQuery()
                eventQuery.tag = response["x-goout-tag"]
                eventQuery.timeTag = response["x-goout-scheduletag"]
                // A specific day applies only when there is no time tag or the tag is the calendar
                // one. Min and max are set to the same parsed date, so the query covers that
                // single day.
                if (eventQuery.timeTag == null || eventQuery.timeTag == "SCHEDULE_CALENDAR") {
                    val scheduleFromResponse = response["x-goout-schedule"]
                    if (scheduleFromResponse != null) {
                        try {
                            @Suppress("NAME_SHADOWING") val scheduleFromResponse =
                                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                    .parse(scheduleFromResponse)
                            eventQuery.minimumDate = scheduleFromResponse
                            eventQuery.maximumDate = scheduleFromResponse
                        } catch (e: ParseException) {
                            // An unparsable date leaves both bounds unset; the rest of the query
                            // is still applied.
                            e.printStackTrace()
                        }
                    }
                }
                val categoryString = response["x-goout-category"]
                // With no category header the query uses category 0.
                eventQuery.category = if (categoryString != null) categoryString.toLong() else 0
                openEventQuery(
                    localityFromResponse,
                    eventQuery
                )
                return
            }

            "venues", "performers" -> {
                openIntent(intent)
                return
            }

            "homepage" -> {
                openHomepage(localityFromResponse)
                return
            }

            else -> {
                openIntent(intent)
                return
            }
        }
        // Switching to the main thread before calling the view ensures the activity is started
        // from the UI thread.
        subscribeRequest(BasePresenter.viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ runInView: EventSearchView ->
                runInView.openIntentForResult(
                    returnIntent)
            }, this::logError))
    }

    /**
     * Every error other than a pass file reopens the original intent, including appIgnore, missing
     * data and network failures.
     */
    private fun handleIntentError(intent: Intent, throwable: Throwable) {
        if (throwable is PkpassFileExcetion) {
            analytics.trackPkPassClick()
            subscribeRequest(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ runInView: EventSearchView ->
                    runInView.clearSearch()
                }, this::logError))
        } else {
            openIntent(intent)
        }
    }

    /**
     * When the link's locality differs from the stored one, this waits for a pendingCount emission
     * and stores the new locality before building the query. Otherwise it maps straight from
     * viewSource. Both paths apply the same query object, because the mapper mutates and returns
     * it.
     */
    private fun openEventQuery(locality: String?, eventQuery: EventQuery) {
        // A null link locality also counts as different when one is stored. setLocality is skipped
        // in that case, so the stored value is kept.
        if (locality != userInteractor.getLocality()) {
            databaseInteractor.pendingCount
                .doOnNext({ localityInfo: Int? ->
                    if (locality != null) userInteractor.setLocality(
                        locality)
                })
                .map(buildQueryMapper(eventQuery))
                .compose(applySchedulers())
                .compose(deliverFirst())
                .subscribe({ output ->
                    output.split(
                        BiConsumer<EventSearchView, EventQuery> { g: EventSearchView, x: EventQuery -> g.applyQuery(x) },
                        BiConsumer { g: EventSearchView, x: Throwable -> this.onLoadError(g, x) })
                }, Logger::error)
        } else {
            viewSource
                .map(buildQueryMapper(eventQuery))
                .compose(deliverFirst())
                .subscribe({ output ->
                    output.split(
                        BiConsumer { g: EventSearchView, x: EventQuery ->
                            g.applyQuery(eventQuery)
                        }, BiConsumer { g: EventSearchView, x: Throwable ->
                            this.onLoadError(g, x)
                        })
                }, Logger::error)
        }
    }

    /**
     * The upstream value is ignored. The mapper only fills the display titles on the given query
     * by matching it against the filter tabs, then returns it.
     */
    private fun buildQueryMapper(query: EventQuery): Function<Any?, EventQuery> {
        return Function { it: Any? ->
            val categoryTabs = FilterTabs.getTabs(context)
            // Category 0 from a missing header matches only a tab whose data is 0. If nothing
            // matches, the title is left unchanged.
            val categoryTab: FilterTab? = categoryTabs.firstOrNull { e -> query.category == e.data as Long }
            if (categoryTab != null) {
                query.categoryTitle = categoryTab.title
            }

            val timeTag = query.timeTag
            // A named time tag takes its tab's title. Otherwise the title falls back to the parsed
            // day formatted in the medium locale style, if one was set.
            if (timeTag != null && timeTag != "SCHEDULE_CALENDAR") {
                val scheduleTabs = FilterTabs.getScheduleTabs(context)
                val scheduleTab: FilterTab? =
                    scheduleTabs.firstOrNull { timeTag == it.data }
                if (scheduleTab != null) {
                    query.dateTitle = scheduleTab.title
                }
            } else if (query.minimumDate != null) {
                query.dateTitle = DateFormat.getDateInstance(DateFormat.MEDIUM)
                    .format(query.minimumDate)
            }

            val tagTabs = FilterTabs.getDiscoverTabs(context, userInteractor.isLogged())
            // A null tag matches a tab whose data is also null, so a link without a tag still gets
            // a target title.
            val tagTab: FilterTab? = tagTabs.firstOrNull { e -> ((query.tag === null && e.data === null) || (query.tag != null && query.tag == e.data)) }
            if (tagTab != null) {
                query.targetTitle = tagTab.title
            }

            query
        }
    }

    private fun isLoggedIn(): Boolean {
        return userInteractor.isLogged()
    }

    /**
     * Shared error callback: it logs the stack trace and leaves the view in its empty search
     * state.
     */
    private fun onLoadError(runInView: EventSearchView, throwable: Throwable) {
        throwable.printStackTrace()
        runInView.showSearchEmpty()
    }

    /**
     * Follows the same locality rule as openEventQuery, but on success it only shows the empty
     * search screen without applying a query.
     */
    private fun openHomepage(locality: String?) {
        if (locality != userInteractor.getLocality()) {
            databaseInteractor.pendingCount
                .doOnNext { loadedLocality: Int? ->
                    if (locality != null) userInteractor.setLocality(
                        locality)
                }
                .compose(applySchedulers())
                .compose(deliverFirst())
                .subscribe({ output ->
                    output.split(
                        { runInView, info -> runInView.showSearchEmpty() },
                        { runInView: EventSearchView, throwable: Throwable ->
                            this.onLoadError(
                                runInView, throwable
                            )
                        })
                }, Logger::error)
        } else {
            viewSource
                .compose(deliverFirst())
                .subscribe({ output ->
                    output.split(
                        { runInView, data -> runInView.showSearchEmpty() }
                    ) { runInView: EventSearchView, throwable: Throwable ->
                        this.onLoadError(
                            runInView, throwable
                        )
                    }
                }, Logger::error)
        }
    }

    /**
     * Fallback for unknown or unsupported link types. The view receives the unchanged intent on
     * the main thread.
     */
    private fun openIntent(openIntent: Intent) {
        subscribeRequest(BasePresenter.viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ runInView: EventSearchView -> runInView.openIntent(openIntent) },
                this::logError)
        )
    }

    /**
     * Injection runs during construction, which fills every lateinit field before the activity
     * calls onActivityCreated.
     */
    init {
        AppComponent.getComponent().inject(this)
    }

    companion object
}
