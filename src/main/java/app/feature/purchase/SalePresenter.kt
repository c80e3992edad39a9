/*
 * Loads a sale and its event, then picks which sale state the view shows. The sale id comes from
 * either an intent's `itemId` query parameter or a schedule. `loadSale` fetches the sales and
 * keeps the matching one, then either loads the event or reuses the one already held before
 * calling `showSaleStatus`. `sale` and `event` are saved to and restored from the bundle under the
 * keys "sale" and "event". The presenter also prepares a `WebView` by copying stored cookies into
 * `CookieManager` and choosing a user agent.
 */
package app.feature.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import app.di.component.AppComponent
import app.ticket.CookieStore
import storage.UserStore
import io.reactivex.functions.Consumer
import app.core.PaymentOptionStore
import app.core.SaleCheckout
import app.presenter.BasePresenter
import logging.Logger
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.Schedule
import payment.view.SaleStateView
import analytics.AnalyticsTracker
import java.net.UnknownHostException
import javax.inject.Inject

class SalePresenter : BasePresenter<SaleStateView>() {

    @Inject
    lateinit var repository: SaleCheckout
    @Inject
    lateinit var analytics: AnalyticsTracker
    @Inject
    lateinit var user: UserStore
    @Inject
    lateinit var cookieJar: CookieStore
    @Inject
    lateinit var paymentOptionsRepository: PaymentOptionStore

    /**
     * Assigned only inside this presenter, by a load or by restoring from the bundle.
     */
    var sale: Sale? = null
        private set
    var event: Event? = null
        private set

    /**
     * Set from outside; `needsPasscode` and the sale-info view state read it.
     */
    var passcode: String? = null

    init {
        AppComponent
            .holder
            .component()
            .inject(this)
    }

    /**
     * Skips the request when the held sale already matches. For example, a held sale with id 7 and
     * `schedule.sale` 7 loads nothing, while `schedule.sale` 8 calls `loadSale(8)`.
     */
    fun loadSaleForSchedule(schedule: Schedule) {
        if (!(sale != null && sale!!.id == schedule.sale)) {
            loadSale(schedule.sale)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Temporary payment options are cleared only on a fresh start, not when restoring.
        if (savedInstanceState == null) {
            paymentOptionsRepository.clearTemporaryOptions()
        }

        // With a null bundle, both `sale` and `event` become null.
        sale = savedInstanceState?.getParcelable<Sale>("sale")
        event = savedInstanceState?.getParcelable<Event>("event")
    }

    override fun onSaveInstanceState(state: Bundle) {
        state.putParcelable("sale", sale)
        state.putParcelable("event", event)
        super.onSaveInstanceState(state)
    }

    /**
     * Session cookie removal is asynchronous and reports through the callback. Each stored cookie
     * is then set for the fixed domain, and `flush` writes the cookie store out.
     */
    fun syncCookies(context: Context) {
        val cookieSyncManager = CookieManager.getInstance()
        cookieSyncManager.removeSessionCookies(ValueCallback { b ->
            onCookiesRemoved(b)
        })
        cookieSyncManager.setAcceptCookie(true)
        val cookies = cookieJar.cookies
        cookies.forEach {
            cookieSyncManager.setCookie(".eventa.example", it)
        }
        cookieSyncManager.flush()
    }

    fun setUserAgent(webView: WebView) {
        // The user-agent string depends only on whether the user is newly logged in.
        if (user.isNewlyLogged()) {
            webView.settings.userAgentString = "net.eventa.app/Android"
        } else {
            webView.settings.userAgentString = "Eventa Android App"
        }
    }

    /**
     * For example, a URI with `?itemId=42` loads sale 42. A missing URI or parameter throws a
     * null-pointer error, and a non-numeric value throws `NumberFormatException`.
     */
    fun loadFromIntent(savedInstanceState: Bundle?, intent: Intent) {
        if (shouldSkipRestore(savedInstanceState)) return
        val uri = intent.data
        val itemId = uri!!.getQueryParameter("itemId")
        loadSale(itemId!!.toLong())
    }

    fun setOptIn(value: Boolean) {
        repository.setGooglePayEnabled(value)
    }

    /**
     * `doOnSuccess` puts the view into its loading state once the id is emitted, before the sales
     * request starts.
     */
    private fun loadSale(id: Long) {
        val single = Single.fromCallable { id.wrapId() }.doOnSuccess { showDetails() }
        addSubscription(single
            .flatMap(repository::loadSales)
            .compose(singleMain())
            .subscribe(
                { response ->
                    sale = response.sales.firstOrNull { sale -> sale.id == id }
                    // Copies the response's `production` onto the matched sale; nothing is copied
                    // when no sale matched.
                    sale?.production = response.production
                    val sale = this.sale!!
                    // Reuses the held event when its id equals the sale's `eventId`; otherwise it
                    // fetches the event before showing the status.
                    if (!(event != null && event!!.id == sale.eventId)) {
                        loadEvent(sale.eventId)
                    } else {
                        showSaleStatus()
                    }
                },
                { onSaleError(id, it) }
            )
        )
    }

    /**
     * A successful load stores the event before `showSaleStatus` runs, which the sale-info branch
     * needs. Failures are reported with the `SCHEDULE` type.
     */
    private fun loadEvent(id: Long) {
        loadItemRequest(repository.api, id, ObjectType.SCHEDULE)
        val single = repository
            .loadEvent(id)
        addSubscription(single
            .compose(singleMain())
            .subscribe(
                { event ->
                    this.event = event
                    showSaleStatus()
                },
                { error -> onEventError(id, error) }
            )
        )
    }

    /**
     * The type and id passed on appear only in the log line and do not change which view state is
     * shown.
     */
    private fun onSaleError(id: Long, error: Throwable) = showLoadError(error, ObjectType.SALE, id)

    private fun onEventError(id: Long, error: Throwable) = showLoadError(error, ObjectType.SCHEDULE, id)

    private fun Long.wrapId(): Long {
        return this
    }

    /**
     * The view is first refreshed with `showSaleOpen`, then one of three states is shown. An
     * inactive sale shows its state and start, a web-only sale shows its status, and any other
     * sale shows full info with the event and passcode.
     */
    private fun showSaleStatus() {
        showLoading()
        val sale = sale!!
        if (!sale.isActive) {
            addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ShowSaleStateConsumer(sale),
                    Consumer { error -> logError(error) }
                )
            )
        } else if (sale.shouldByOnWeb()) {
            addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ShowSaleConsumer(sale),
                    Consumer { error -> logError(error) }
                )
            )
        } else {
            addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ShowSaleWithEventConsumer(sale, this),
                    Consumer { this.logError(it) }
                )
            )
        }
    }

    private fun showLoading() {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ViewRefreshConsumer(),
                Consumer { this.logError(it) }
            )
        )
    }

    private fun showDetails() {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                SaleReloadConsumer(),
                Consumer { this.logError(it) }
            )
        )
    }

    /**
     * A lookup failure shows progress when the host is unreachable, and shows the sale as closed
     * for any other error.
     */
    private fun showLoadError(error: Throwable, type: ObjectType, id: Long) {
        Logger.info("Failed load $type with id $id")
        Logger.error(error)
        if (error is UnknownHostException) {
            addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ConnectionErrorConsumer(),
                    Consumer { this.logError(it) }
                )
            )
        } else {
            addSubscription(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    SaleErrorConsumer(),
                    Consumer { this.logError(it) }
                )
            )
        }
    }

    /**
     * Returns true only for a protected sale whose passcode is null, empty or whitespace; for
     * example, a passcode of "  " still needs entry.
     */
    fun needsPasscode(sale: Sale): Boolean {
        return sale.passCodeProtected && passcode.isNullOrBlank()
    }

    /**
     * This and the other consumers cast to `SaleStateView`, so the delivered view must be that
     * type or a `ClassCastException` is thrown.
     */
    private class ViewRefreshConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showSaleOpen()
        }
    }

    private class ConnectionErrorConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showProgress()
        }
    }

    private class SaleErrorConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showSaleClosed()
        }
    }

    private class ShowSaleConsumer(private val s: Sale) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showSaleStatus(s, false)
        }
    }

    private class ShowSaleStateConsumer(private val s: Sale) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showState(s.state, s.start, false)
        }
    }

    /**
     * Reads `event` and `passcode` from the presenter when the view is delivered, not when the
     * consumer is built.
     */
    private class ShowSaleWithEventConsumer(private val s: Sale, private val t: SalePresenter) : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showSaleInfo(s, t.event!!, t.passcode)
        }
    }

    private class SaleReloadConsumer : Consumer<BaseView> {
        override fun accept(view: BaseView) {
            (view as SaleStateView).showSaleLoading()
        }
    }
}

// Nothing to do once the session cookies are removed.
private fun onCookiesRemoved(b1 : Boolean) {
}
