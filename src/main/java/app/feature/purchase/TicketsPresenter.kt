/*
 * Checks the result of a web payment and drives the payment view from it. loadPaymentStatus sends
 * the payment URL to the API. For a logged-in user with a valid status and a device id, the flow
 * goes on through fetchPurchaseState and processPurchase to load, save and show the purchased
 * tickets. Every other outcome reaches the view through one of the nested consumers. Every
 * subscription goes through add, and view calls run on the main thread. syncCookies and
 * setUserAgent prepare a WebView with the stored cookies and a user agent that depends on login
 * state.
 */
package app.feature.purchase

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import api.GooutApi as PurchaseApi
import app.bind.PurchaseChecker
import app.ticket.CookieStore
import app.config.ApiService
import app.di.component.AppComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import javax.inject.Inject
import logging.Logger
import payment.view.PaymentErrorView
import app.presenter.BasePresenter
import app.rx.ResultData
import app.util.RxSchedulers
import app.core.SaleCheckout
import storage.UserStore

class TicketsPresenter : BasePresenter<PaymentErrorView>() {

    @Inject
    lateinit var repository: SaleCheckout

    @Inject
    lateinit var cookieJar: CookieStore

    @Inject
    lateinit var api: PurchaseApi

    @Inject
    lateinit var db: ApiService

    @Inject
    lateinit var user: UserStore

    init {
        // Fills the @Inject fields during construction, so every method below can use them right
        // away.
        AppComponentHolder.appComponent.inject(this)
    }

    /**
     * Outcomes: a valid status with a non-null deviceId goes on by login state; an invalid status
     * or a null deviceId makes the view call paymentStateFailed(uri); a failed request makes it
     * call paymentStateFailed(uri, throwable). Each view branch takes only the first delivered
     * view, so each outcome reaches the view once.
     */
    fun loadPaymentStatus(uri: Uri, deviceId: String?) {
        val url = uri.toString()
        add(api.paymentStatus(url)
            .compose(RxSchedulers.singleComputationTransformer())
            .subscribe({ status ->
                if (status.isValid() && deviceId != null) {
                    if (user.isLogged()) {
                        // The buyer's email taken from the status is later compared with the
                        // logged-in username in processPurchase.
                        fetchPurchaseState(status.purchase!!, status.email!!, deviceId)
                    } else {
                        // With no login, the first view gets showError, and the error side only
                        // prints the stack trace.
                        add(view().observeOn(AndroidSchedulers.mainThread())
                            .compose(deliverFirst())
                            .firstOrError()
                            .subscribe({ emitter -> emitter.split(PurchaseSuccessConsumer(), PurchaseErrorLogger) }) { error -> logError(error) }
                        )
                    }
                } else {
                    add(view().observeOn(AndroidSchedulers.mainThread())
                        .compose(deliverFirst())
                        .firstOrError()
                        .subscribe({ emitter -> emitter.split(PaymentSuccessConsumer(uri),
                            PaymentErrorLogger) }) { error -> logError(error) })
                }
            }) { throwable ->
                add(view().observeOn(AndroidSchedulers.mainThread())
                    .compose(deliverFirst())
                    .firstOrError()
                    .subscribe({ emitter -> emitter.split(PaymentFailureConsumer(uri, throwable), PaymentFailureLogger) })
                { error -> logError(error) })
            }
        )
    }

    fun syncCookies(context: Context) {
        val cookieManager = CookieManager.getInstance()
        // Cookies of the old session are dropped before the stored ones are set, and the callback
        // result is ignored.
        cookieManager.removeSessionCookies { /* NOP */ }
        cookieManager.setAcceptCookie(true)
        for (cookie in cookieJar.cookies) {
            // Every stored cookie string is set for the same domain, including its leading dot.
            cookieManager.setCookie(".eventapp.example", cookie)
        }
        // flush pushes the cookie changes to persistent storage.
        cookieManager.flush()
    }

    fun setUserAgent(webView: WebView) {
        // The user agent depends on isNewlyLogged, not on isLogged.
        if (user.isNewlyLogged()) {
            webView.settings.userAgentString = "net.eventapp.app/Android"
        } else {
            webView.settings.userAgentString = "EventApp Android App"
        }
    }

    object PurchaseErrorLogger : BiConsumer<PaymentErrorView, Throwable> {
        override fun accept(unused: PaymentErrorView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Used for a valid status when no user is logged in, and it calls showError on the view.
     */
    class PurchaseSuccessConsumer : BiConsumer<PaymentErrorView, ResultData> {
        override fun accept(view: PaymentErrorView?, unused: ResultData?) {
            view?.showError()
        }
    }

    object PaymentFailureLogger : BiConsumer<PaymentErrorView, Throwable> {
        override fun accept(unused: PaymentErrorView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Used when the payment status request fails, and it passes both the callback URI and the
     * error to the view.
     */
    class PaymentFailureConsumer(private val callback: Uri, private val throwable: Throwable)
        : BiConsumer<PaymentErrorView, ResultData> {
        override fun accept(view: PaymentErrorView?, unused: ResultData?) {
            view?.paymentStateFailed(callback, throwable)
        }
    }

    object PaymentErrorLogger : BiConsumer<PaymentErrorView, Throwable> {
        override fun accept(unused: PaymentErrorView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Used when the status is invalid or deviceId is null, and it calls paymentStateFailed with
     * the URI only.
     */
    class PaymentSuccessConsumer(private val callback: Uri) : BiConsumer<PaymentErrorView, ResultData> {
        override fun accept(view: PaymentErrorView?, unused: ResultData?) {
            view?.paymentStateFailed(callback)
        }
    }

    private fun fetchPurchaseState(purchaseId: Long, buyersEmail: String,
                                   deviceId: String) {
        // Ticket handling goes on only after checkPurchase completes without error.
        add(PurchaseChecker.checkPurchase(repository, deviceId)
            .subscribe({
                processPurchase(purchaseId, buyersEmail)
            }) { throwable ->
                val cause = if (throwable is RuntimeException) {
                    throwable.cause
                } else throwable
                Logger.d(cause)
                add(viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { view -> view.showThrowable(cause) }) { error -> logError(error) }
                )
            }
        )
    }

    private fun processPurchase(purchaseId: Long, requester: String) {
        // Tickets are loaded only when the logged-in username equals the buyer's email. With no
        // username, the message branch runs.
        if (user.getUsername() != null && user.getUsername() == requester) {
            // Loading is shown before the ticket request starts.
            add(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ViewRefreshConsumer(), this::logError))
            // The saved tickets are mapped back to purchaseId, so onTicketsLoaded gets the id to
            // open.
            add(api.getTicketsById(purchaseId)
                .flatMap(Function { response -> db.saveTickets(response) })
                .map { response -> purchaseId }
                .compose(singleMain())
                .subscribe({ id -> onTicketsLoaded(id) }) { error -> onTicketsError(error) })
        } else {
            add(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowMessageConsumer(requester), this::logError))
        }
    }

    private fun onTicketsLoaded(id: Long) {
        add(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { view ->
                if (user.isLogged()) {
                    view.showSaleDetails(id)
                } else {
                    view.showError()
                }
            }, this::logError))
    }


    /**
     * On any load or save failure, the stack trace is printed and the view is closed.
     */
    private fun onTicketsError(throwable: Throwable) {
        throwable.printStackTrace()
        add(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TicketsRefreshConsumer(), this::logError))
    }

    class ShowMessageConsumer(private val requester: String) : Consumer<PaymentErrorView> {
        override fun accept(view: PaymentErrorView) = view.showMessage(requester)
    }

    class ViewRefreshConsumer : Consumer<PaymentErrorView> {
        override fun accept(view: PaymentErrorView) {
            view.showLoading()
        }
    }

    class TicketsRefreshConsumer : Consumer<PaymentErrorView> {
        override fun accept(view: PaymentErrorView) = view.close()
    }

}
