package app.feature.purchase

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import api.PurchaseApi
import app.bind.PurchaseChecker
import app.ticket.CookieStore
import app.config.ApiService
import app.di.component.AppComponentHolder
import ec.a_2
import hc.b_2
import hc.f_2
import hc.i_2
import javax.inject.Inject
import logging.Logger
import payment.view.PaymentErrorView
import app.presenter.BasePresenter
import result.ResultData
import app.util.RxSchedulers
import app.core.SaleCheckout
import storage.UserStore

/**
 * Resolves a payment callback URI into a purchase check, ticket download and view state.
 */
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
        // Fields are injected on construction, so they are usable from the first call.
        AppComponentHolder.appComponent.inject(this)
    }

    /**
     * A valid status with a device id and a logged-in user leads to the purchase check. A valid
     * status without login calls showError. An invalid status or no device id calls
     * paymentStateFailed(uri). A failed request passes the error along with the uri.
     */
    fun loadPaymentStatus(uri: Uri, deviceId: String?) {
        val url = uri.toString()
        add(api.paymentStatus(url)
            .e(RxSchedulers.singleComputationTransformer())
            .y({ status ->
                if (status.isValid && deviceId != null) {
                    if (user.isLogged) {
                        // A valid status is expected to carry purchase and email; a null here
                        // throws.
                        fetchPurchaseState(status.purchase!!, status.email!!, deviceId)
                    } else {
                        add(view().b0(a_2.a())
                            .l(deliverFirst())
                            .I()
                            .y({ emitter -> emitter.split(PurchaseSuccessConsumer(), PurchaseErrorLogger) }) { error -> logError(error) }
                        )
                    }
                } else {
                    add(view().b0(a_2.a())
                        .l(deliverFirst())
                        .I()
                        .y({ emitter -> emitter.split(PaymentSuccessConsumer(uri),
                            PaymentErrorLogger) }) { error -> logError(error) })
                }
            }) { throwable ->
                add(view().b0(a_2.a())
                    .l(deliverFirst())
                    .I()
                    .y({ emitter -> emitter.split(PaymentFailureConsumer(uri, throwable), PaymentFailureLogger) })
                { error -> logError(error) })
            }
        )
    }

    /**
     * Session cookies are dropped, then every stored cookie is copied into the WebView cookie
     * manager. Flushing writes them out so the page sees the app's session.
     */
    fun syncCookies(context: Context) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookies { /* NOP */ }
        cookieManager.setAcceptCookie(true)
        for (cookie in cookieJar.cookies) {
            cookieManager.setCookie(".eventapp.example", cookie)
        }
        cookieManager.flush()
    }

    fun setUserAgent(webView: WebView) {
        // The agent string depends only on isNewlyLogged.
        if (user.isNewlyLogged) {
            webView.settings.userAgentString = "net.eventapp.app/Android"
        } else {
            webView.settings.userAgentString = "EventApp Android App"
        }
    }

    object PurchaseErrorLogger : b_2<PaymentErrorView, Throwable> {
        override fun accept(unused: PaymentErrorView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    class PurchaseSuccessConsumer : b_2<PaymentErrorView, ResultData> {
        override fun accept(view: PaymentErrorView?, unused: ResultData?) {
            view?.showError()
        }
    }

    object PaymentFailureLogger : b_2<PaymentErrorView, Throwable> {
        override fun accept(unused: PaymentErrorView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    class PaymentFailureConsumer(private val callback: Uri, private val throwable: Throwable)
        : b_2<PaymentErrorView, ResultData> {
        override fun accept(view: PaymentErrorView?, unused: ResultData?) {
            view?.paymentStateFailed(callback, throwable)
        }
    }

    object PaymentErrorLogger : b_2<PaymentErrorView, Throwable> {
        override fun accept(unused: PaymentErrorView?, throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    class PaymentSuccessConsumer(private val callback: Uri) : b_2<PaymentErrorView, ResultData> {
        override fun accept(view: PaymentErrorView?, unused: ResultData?) {
            view?.paymentStateFailed(callback)
        }
    }

    private fun fetchPurchaseState(purchaseId: Long, buyersEmail: String,
                                   deviceId: String) {
        // processPurchase runs only after the purchase check completes.
        add(PurchaseChecker.checkPurchase(repository, deviceId)
            .i0({
                processPurchase(purchaseId, buyersEmail)
            }) { throwable ->
                val cause = if (throwable is RuntimeException) {
                    // A RuntimeException is replaced by its cause, which is null when none was
                    // set.
                    throwable.cause
                } else throwable
                Logger.d(cause)
                add(viewChain(this)
                    .f(a_2.a())
                    .h(f_2 { view -> view.showThrowable(cause) }) { error -> logError(error) }
                )
            }
        )
    }

    private fun processPurchase(purchaseId: Long, requester: String) {
        // Tickets load only for the buyer: a null username never matches, and a mismatch shows the
        // requester in a message.
        if (user.username != null && user.username == requester) {
            add(viewChain(this)
                .f(a_2.a())
                .h(ViewRefreshConsumer(), this::logError))
            // Each response goes to db.saveTickets before being mapped to purchaseId, so the id
            // arrives after saving.
            add(api.getTicketsById(purchaseId)
                .k(i_2 { response -> db.saveTickets(response) })
                .r { response -> purchaseId }
                .e(observableMain())
                .y({ id -> onTicketsLoaded(id) }) { error -> onTicketsError(error) })
        } else {
            add(viewChain(this)
                .f(a_2.a())
                .h(ShowMessageConsumer(requester), this::logError))
        }
    }

    /**
     * Login is checked again at delivery time, since it can change while tickets load.
     */
    private fun onTicketsLoaded(id: Long) {
        add(viewChain(this)
            .f(a_2.a())
            .h(f_2 { view ->
                if (user.isLogged) {
                    view.showSaleDetails(id)
                } else {
                    view.showError()
                }
            }, this::logError))
    }


    /**
     * A tickets load failure closes the view.
     */
    private fun onTicketsError(throwable: Throwable) {
        throwable.printStackTrace()
        add(viewChain(this)
            .f(a_2.a())
            .h(TicketsRefreshConsumer(), this::logError))
    }

    class ShowMessageConsumer(private val requester: String) : f_2<PaymentErrorView> {
        override fun accept(view: PaymentErrorView) = view.showMessage(requester)
    }

    class ViewRefreshConsumer : f_2<PaymentErrorView> {
        override fun accept(view: PaymentErrorView) {
            view.showLoading()
        }
    }

    class TicketsRefreshConsumer : f_2<PaymentErrorView> {
        override fun accept(view: PaymentErrorView) = view.close()
    }

}
