/*
 * Runs a ticket purchase screen. It keeps the cart of selected seats per deal, the discount chosen
 * for each deal, the promo code and the voucher state, and recomputes the payable price in cents
 * whenever any of these change. It sends each result to the PaymentView on the main thread through
 * viewChain and subscribeRequest. Seat, deal, discount and payment-status requests go through a
 * PurchaseEventQueue, whose start, success and failure callbacks update the loading flag and the
 * cart. Promo, voucher, email, follower and order calls go straight to the SaleCheckout repository
 * as Rx singles. initialize must run after construction so that sale and event resolve, and
 * onCreate and onSave restore and persist the purchase hash and the cart.
 */
package app.feature.purchase

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.bind.PurchaseChecker
import app.config.ApiService
import app.core.SaleCheckout
import app.di.component.AppComponentHolder as Injector
import app.presenter.BasePresenter
import purchase.PaymentCardLauncher
import storage.UserStore
import analytics.AnalyticsTracker
import app.event.EventSaleInfo
import logging.Logger
import app.util.android.PaymentAbortedException
import app.util.android.PaymentCancelledException
import app.util.android.PaymentRefusedException
import payment.view.PaymentView
import com.google.android.gms.wallet.TransactionInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import net.zalrenia.app.feature.all.ui.activity.sale.SaleActivity
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.InvalidUserException
import net.zalrenia.core.domain.exception.InvalidUserType
import net.zalrenia.core.domain.exception.NoPaymentOptionException
import net.zalrenia.core.domain.exception.PurchaseHashMissingException
import net.zalrenia.core.domain.model.Deal
import net.zalrenia.core.domain.model.Discount
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.VoucherStats
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentOptionChange
import net.zalrenia.core.domain.model.payment.PaymentType
import net.zalrenia.core.domain.request.sale.Order
import net.zalrenia.core.domain.response.EmailValidateResponse
import net.zalrenia.core.domain.response.PromoCodeResponse
import net.zalrenia.core.domain.response.PurchaseCompletedResponse
import net.zalrenia.core.domain.response.VoucherResponse
import net.zalrenia.core.domain.response.sale.PurchaseStateResponse
import net.zalrenia.core.domain.response.sale.SelectedSeatState
import app.ticket.NamedParams
import app.ticket.PaymentStatusUseCase
import app.ticket.PurchaseEventQueue
import app.ticket.ParamsUseCase as SaleEvent
import app.ticket.SaleRequestFactory
import app.ticket.SaleSelectRequest
import app.ticket.SeatSelectRequest
import app.ticket.TicketState
import app.ticket.TicketUseCase
import retrofit2.HttpException
import app.util.android.ResponseException
import io.reactivex.exceptions.CompositeException
import network.ApiError
import java.math.BigDecimal
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.NumberFormat
import java.util.Currency
import java.util.concurrent.TimeoutException
import javax.inject.Inject
import kotlin.math.max
import kotlin.properties.Delegates

class PurchasePresenter : BasePresenter<PaymentView>() {
    /**
     * Makes every network call here and holds the payment option state; init builds the event
     * queue on it, so injection has to happen first.
     */
    @Inject
    lateinit var repository: SaleCheckout

    @Inject
    lateinit var settings: ApiService

    /**
     * Gives login state and username to assignPurchase and applyLoginState.
     */
    @Inject
    lateinit var user: UserStore

    /**
     * Its exceptions are caught and ignored by trackOrder and handlePurchaseCompleted, so a
     * tracking failure does not interrupt the order flow.
     */
    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Last email known to be accepted, taken from the follower or from a status-200 validation;
     * checkAccount compares input against it to skip another validation.
     */
    private var email: CharSequence? = null

    private var dataProvider: EventSaleInfo? = null

    /**
     * Non-null while an order is in flight, and createOrder does nothing while it is set.
     * handlePurchaseError, the non-3DS path of handlePurchaseCompleted and resetPromoRetry clear
     * it.
     */
    private var orderDisposable: Disposable? = null

    /**
     * The email validation in flight; a new checkAccount call disposes it, so only the result for
     * the latest input arrives.
     */
    private var emailDisposable: Disposable? = null

    /**
     * Set from the purchase hash captured when the order was submitted; checkPaymentStatus
     * dereferences it with !!, so a status check needs a completed order first.
     */
    private var paymentId: String? = null

    private var follower: Follower? = null

    /**
     * Read from the launch extras and sent with each deal selection request.
     */
    private var passcode: String? = null

    /**
     * Voucher balance from the last voucher response; it caps the voucher deduction in
     * getVoucherDiscountCents.
     */
    private var voucherStats: VoucherStats? = null

    /**
     * Server reservation hash, set by deal selection responses or saved state and cleared by
     * resetPromo. buildOrder throws IllegalArgumentException without it, and the promo and voucher
     * calls need it.
     */
    private var purchaseHash: String? = null

    /**
     * Id from the completed purchase response, used for analytics, the purchase frame and
     * assignPurchase.
     */
    private var purchaseId: Long? = null

    /**
     * Accepted promo response whose discount feeds computeTotalCents; promoCodeText is the code
     * string sent with the order and used to skip revalidating the same text.
     */
    private var promoCode: PromoCodeResponse? = null
    private var promoCodeText: String? = null
    /**
     * These two disposables back isPromoCheckActive and hasVoucherCheckActive.
     */
    private var promoCheckDisposable: Disposable? = null
    private var voucherDisposable: Disposable? = null

    /**
     * Text of the last voucher applied; applyVoucher returns early when it is called again with
     * the same text.
     */
    private var voucherCode: CharSequence? = null

    /**
     * Total after the deal, discount and promo rules but before the voucher. Delegates.observable
     * runs its handler on every assignment, even of an equal value, so each refreshPrice sends
     * payableCents to the view again.
     */
    private var currentPriceCents: Long by Delegates.observable(0L) { _, _, _ ->
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showSaleId(payableCents) }, ::logError))
    }

    /**
     * Starts false and replays its latest value, so a view attached later still gets the current
     * loading state through subscribeLoading.
     */
    private val loadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Seats per deal id. The observer runs only when the whole map is reassigned, so it sends no
     * counts for in-place edits such as those in onSalesSelected and onSeatDeselected. Example:
     * reassigning {7:[a,b], 9:[c]} sends {7:2, 9:1}.
     */
    private var selectedTickets: HashMap<Long, List<SelectedSeatState>> by Delegates.observable(
        HashMap<Long, List<SelectedSeatState>>()
    ) { _, _, new ->
        sendTicketCounts(new.mapValues { it.value.size })
    }

    /**
     * Maps a deal id to the chosen discount id; only deals with a chosen discount have an entry.
     */
    private var appliedDiscounts: MutableMap<Long, Long> = HashMap()

    private val eventQueue: PurchaseEventQueue
    private val currencyFormat: NumberFormat

    /**
     * Injection runs first because the queue below needs repository, which stays uninitialised
     * until inject. The currency format is then set to whole units with zero fraction digits.
     */
    init {
        Injector.component().inject(this)
        // The queue reports the lifecycle of each queued request back to eventStarted,
        // eventSuccess and eventFailed.
        eventQueue = PurchaseEventQueue(repository, ::eventStarted, ::eventSuccess, ::eventFailed)
        eventQueue.start()
        currencyFormat = NumberFormat.getCurrencyInstance()
        currencyFormat.minimumFractionDigits = 0
        currencyFormat.maximumFractionDigits = 0
    }

    /**
     * On failure handleFollowerError shows an empty Follower, so the form still renders.
     */
    private fun fetchFollower() {
        subscribeRequest(repository.getFollower()
            .compose(applySingleSchedulers())
            .subscribe(::applyFollower, ::handleFollowerError))
    }

    /**
     * deliverLatestCache pairs the latest loading value with the current view, so the flag is
     * rendered again after a view attaches, and errors are logged per view.
     */
    private fun subscribeLoading() {
        subscribeRequest(loadingSubject.observeOn(AndroidSchedulers.mainThread())
            .compose(deliverLatestCache())
            .subscribe({ delivery ->
                delivery.split(
                    { view, loading -> renderLoading(view, loading) },
                    { view, error -> logViewError(view, error) })
            }, ::logError))
    }

    /**
     * Forwards each payment option change from the repository to the view, with the same
     * latest-value delivery as the loading flag.
     */
    private fun subscribePaymentOptions() {
        subscribeRequest(repository.paymentOptionChanges
            .compose(applySchedulers())
            .compose(deliverLatestCache())
            .subscribe({ delivery ->
                delivery.split(
                    { view, change -> renderPaymentOption(view, change) },
                    { view, error -> logViewError(view, error) })
            }, ::logError))
    }

    /**
     * Re-keys the cart by Deal objects for analytics. It throws if sale or its deals are null or
     * if a cart deal id is missing from the sale, and both callers catch that.
     */
    private fun collectSelectedSeatIds(): Map<Deal, List<Long>> {
        return selectedTickets.mapKeys { entry ->
            sale!!.deals!!.first { it.id == entry.key }
        }.mapValues { entry -> entry.value.map { it.id } }
    }

    private fun refreshPrice() {
        currentPriceCents = computeTotalCents()
    }

    /**
     * True if any seat in any deal has selected == true; a null selected counts as not selected.
     */
    private fun hasSelectedSeats() = selectedTickets.any { entry -> entry.value.any { it.selected == true } }

    @SuppressLint("CheckResult")
    private fun handlePurchaseCompleted(
        paymentId: String?,
        state: PurchaseCompletedResponse,
        price: Long) {
        // The hash captured at submission becomes the payment id for later status checks.
        this.paymentId = paymentId
        notifyConnectionState(false)
        try {
            analytics.trackPurchase(
                event!!,
                price.toInt(),
                sale!!,
                purchaseId!!,
                collectSelectedSeatIds())
        } catch (e: Exception) {
        }
        // Only this exact continuation message stops polling and hands the response to the view.
        // Any other message starts a payment status check and frees createOrder for another
        // attempt.
        if ("WARNING_CONTINUE_3DS : WARNING_CONTINUE_3DS" == state.message) {
            repository.stopPolling()
            subscribeRequest(
                viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showPurchaseCompleted(state) }, ::logError))
        } else {
            checkPaymentStatus()
            clearOrderDisposable()
        }
    }

    /**
     * Stops polling and frees createOrder; the connection flag is true only for
     * UnknownHostException or ConnectException. Every HttpException shows purchase failed, and
     * IllegalArgumentException, such as a missing hash in buildOrder, shows payment failed.
     * InvalidLoginException shows declined, and anything else, including InvalidUserException from
     * fillCardOrder, shows the generic error.
     */
    private fun handlePurchaseError(error: Throwable) {
        error.printStackTrace()
        repository.stopPolling()
        notifyConnectionState(error is UnknownHostException || error is ConnectException)
        clearOrderDisposable()
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe({ v ->
            // Handle errors
            if (error is HttpException) {
                if (error.code() == 409) {
                    v.showPurchaseFailed()
                } else {
                    v.showPurchaseFailed()
                }
            } else if (error is IllegalArgumentException) {
                v.showPaymentFailed()
            } else if (error is InvalidLoginException) {
                v.showPaymentDeclined()
            } else {
                v.showError()
            }
        }, ::logError))
    }

    private fun setLoadingState(loading: Boolean) {
        loadingSubject.onNext(loading)
    }

    /**
     * Clears promo code and updates prices.
     */
    private fun clearPromoCode() {
        promoCode = null
        promoCodeText = null
        refreshPrice()
    }

    /**
     * The flag goes straight to setPaymentEnabled; callers pass true when connectivity is missing.
     */
    private fun notifyConnectionState(missing: Boolean) {
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.setPaymentEnabled(missing) }, ::logError))
    }

    /**
     * Drops the reservation hash and the promo. With clearSelection also true, it empties the
     * discounts and the cart, and the reassignment sends an empty count map.
     */
    private fun resetPromo(clearSelection: Boolean) {
        purchaseHash = null
        if (clearSelection) {
            appliedDiscounts.clear()
            selectedTickets = HashMap()
        }
        clearPromoCode()
    }

    private fun trackOrder(order: Order) {
        try {
            analytics.trackCheckout(order, sale!!, collectSelectedSeatIds())
        } catch (e: Exception) {
        }
    }

    /**
     * Compute total price cents.
     */
    private fun computeTotalCents(): Long {
        // A missing precision defaults to 1, so relative discounts are only rounded up to a whole
        // cent.
        val precisionCents = sale?.precisionCents ?: 1
        val discount = promoCode?.toDiscount()
        // A relative promo discount applies per ticket, an absolute one to the discounted sum.
        val relativeDiscount = discount?.takeIf { it.method == Discount.Method.RELATIVE }
        val absoluteDiscount = discount?.takeIf { it.method == Discount.Method.ABSOLUTE }
        var fixedCents = 0L
        var discountedCents = 0L
        // Worked example, precision 1: deal A at 1000 cents has two seats and a chosen 25%
        // relative discount (2500), so each seat is 750 and the two make 1500. Deal B at 500 has
        // one seat and ignores discounts. With an absolute promo of 300, the result is 500 + (1500
        // − 300) = 1700. A deal id missing from the sale adds nothing.
        for ((dealId, tickets) in selectedTickets) {
            // A chosen per-deal discount wins over the promo's relative one. If the chosen id
            // matches none of the sale's discounts, the promo's relative discount applies instead.
            val dealDiscount = appliedDiscounts[dealId]?.let { discountId ->
                sale?.discounts?.firstOrNull { it.id == discountId }
            } ?: relativeDiscount
            val deal = sale?.deals?.firstOrNull { it.id == dealId }
            if (deal != null) {
                // Such deals are added at list price and are also left out of the absolute promo
                // applied after the loop.
                if (deal.isIgnoreDiscounts) {
                    fixedCents += deal.priceCents * tickets.size
                    continue
                }
                discountedCents += applyDiscount(deal.priceCents, dealDiscount, precisionCents) * tickets.size
            }
        }
        return fixedCents + applyDiscount(discountedCents, absoluteDiscount, precisionCents)
    }

    /**
     * Absolute discounts are clamped at zero, so 500 − 800 gives 0. TARGET replaces the price with
     * the discount value whatever the price was, and a null discount or method returns the price
     * unchanged.
     */
    private fun applyDiscount(priceCents: Long, discount: Discount?, precisionCents: Int): Long {
        return when (discount?.method) {
            Discount.Method.ABSOLUTE -> max(0L, priceCents - discount!!.valueCents)
            Discount.Method.TARGET -> discount!!.valueCents
            Discount.Method.RELATIVE -> {
                // Relative value is in hundredths of a percent; the result is rounded up to the sale precision.
                val divisor = BigDecimal(precisionCents * 10000)
                // The dividend has scale 0, so the division rounds up to a whole multiple of the
                // precision. Example: 999 cents with 2500 off at precision 100 gives 999×7500 =
                // 7492500, divided by 1000000 is 7.4925, rounded up to 8, then ×100 = 800.
                BigDecimal(priceCents * (10000 - discount!!.valueCents))
                    .divide(divisor, BigDecimal.ROUND_CEILING)
                    .multiply(BigDecimal(precisionCents))
                    .toLong()
            }
            else -> priceCents
        }
    }

    private fun renderLoading(view: PaymentView, loading: Boolean) {
        view.setRefreshing(loading)
    }

    private fun renderPaymentOption(view: PaymentView, change: PaymentOptionChange) {
        view.showPaymentOption(change.paymentOption)
    }

    /**
     * Only an HTTP failure for a non-blank code gets a specific message, and it clears
     * promoCodeText so the same text can be sent again. Other failures are only logged, and in
     * every case the connection flag and the price are refreshed.
     */
    private fun handlePromoError(
        throwable: Throwable,
        originalCode: CharSequence?,
    ) {
        if (throwable is HttpException && !originalCode.isNullOrBlank()) {
            promoCodeText = null
            // 400 shows payment failed, 404 the cancel view, 409 code used, 410 code not valid,
            // and any other status a generic failure.
            when (throwable.code()) {
                400 -> {
                    Logger.error(throwable, "Purchase error")
                    subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showPaymentFailed() }, ::logError))
                }
                404 -> {
                    Logger.error(throwable, "Promo code is not found")
                    subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showCancel() }, ::logError))
                }
                409 -> {
                    Logger.error(throwable, "Promo code is used")
                    subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showPromoCodeUsed() }, ::logError))
                }
                410 -> {
                    Logger.error(throwable, "Promo code is expired")
                    subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showPromoCodeNotValid() }, ::logError))
                }
                else -> {
                    Logger.error(throwable, "Promo code application failed")
                    subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showFailure() }, ::logError))
                }
            }
        } else {
            logError(throwable)
        }
        notifyConnectionState(throwable is UnknownHostException)
        refreshPrice()
    }

    /**
     * Runs inside Single.fromCallable in createOrder, so anything it throws becomes that chain's
     * error.
     */
    @Throws(InvalidUserException::class)
    private fun buildOrder(
        follower: Follower,
        priceCents: Long,
        fields: List<String>?,
        promoCode: String?,
        agreedMarketing: Boolean,
        paymentToken: String?): Order {
        val order = Order()
        fillOrderFollower(follower, order)
        if (!promoCode.isNullOrBlank()) {
            order.saleDiscount = promoCode
        }
        order.fields = fields ?: emptyList()
        // The hash is checked only after the follower, promo and fields are set, but the order is
        // never returned without it.
        val hash = purchaseHash ?: throw IllegalArgumentException()
        order.marketingApproved = agreedMarketing
        order.purchaseHash = hash
        // Sums seats over all deals, so {7:[a,b], 9:[c]} gives 3.
        order.ticketCount = selectedTickets.map { it.value.size }.sum()
        order.ticketPriceCents = priceCents
        // The price passed in is payableCents, so a voucher covering the whole total makes the
        // order "free". A payment type other than Google Pay or card leaves the type unset.
        if (priceCents > 0L) {
            when (getPaymentOption()?.type) {
                PaymentType.GOOGLE_PAY -> fillGooglePayOrder(order, paymentToken)
                PaymentType.CARD -> fillCardOrder(order, getPaymentOption())
                else -> {
                }
            }
        } else {
            order.type = "free"
        }
        return order
    }

    /**
     * Falls back to an empty Follower so the view and later order code have a non-null follower.
     */
    private fun handleFollowerError(error: Throwable) {
        Logger.error(error)
        follower = Follower()
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showFollower(follower!!) }, ::logError))
    }

    /**
     * Runs inside the order chain before the scheduler switch. resetPromo(false) clears the hash
     * and the promo but keeps the cart, so the price is recomputed without the promo.
     */
    private fun storePurchaseId(event: PurchaseCompletedResponse) {
        resetPromo(false)
        purchaseId = event.purchaseId
    }

    /**
     * Offline turns on the connection flag, an HTTP error marks the email invalid, and anything
     * else reports that the check failed.
     */
    private fun handleEmailError(error: Throwable) {
        logError(error)
        if (error is UnknownHostException) {
            notifyConnectionState(true)
        } else if (error is HttpException) {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showInvalidEmail() }, ::logError))
        } else {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showEmailCheckFailed() }, ::logError))
        }
    }

    private fun sendTicketCounts(ticketCounts: Map<Long, Int>) {
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showCounts(ticketCounts) }, ::logError))
    }

    /**
     * Only status 200 stores the email, which makes checkAccount return early for the same text
     * later; any other status passes the server's suggestion to the view.
     */
    private fun handleEmailValidation(response: EmailValidateResponse) {
        notifyConnectionState(false)
        when (response.status) {
            200 -> {
                email = response.email
                showEmailSuggestion(1)
            }
            else -> {
                // Suggest email
                showEmailSuggestion(0, response.suggestion)
            }
        }
    }

    /**
     * Success refreshes the view through onPaymentStateCompleted, and failures are mapped by
     * onStatusError.
     */
    @SuppressLint("CheckResult")
    private fun checkPaymentStatus() {
        PurchaseChecker.checkPurchase(repository, paymentId!!)
            .subscribe({ onPaymentStateCompleted(it) }, { onStatusError(it) })
    }

    private fun eventFailed(
        failure: Throwable,
        event: SaleEvent<out NamedParams>) {
        // The queue's apiError hands a 4xx failure over wrapped: the HTTP status is the wrapped one's.
        val error = (failure as? ResponseException)?.cause ?: (failure as? CompositeException)?.exceptions?.first() ?: failure
        // A missing hash is dropped without logging or any view change.
        if (error is PurchaseHashMissingException) return
        // Log error
        logError(error)
        // For a status check, a 5xx failure is ignored. For any other request, a failure below 500
        // queues a sale detail refetch. Example: a 404 on a seat select queues the refetch and
        // shows no tickets. A 503 on a seat select matches no branch and only updates loading.
        if (error is HttpException) {
            if (error.code() >= 500 && event is PaymentStatusUseCase) {
                return
            }
            if (error.code() < 500 && event !is PaymentStatusUseCase) {
                eventQueue.enqueue(SaleRequestFactory.saleDetail(purchaseHash))
            }
            when (error.code()) {
                400 -> subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.showUnavailableError() }, ::logError))
                404 -> subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.showNoTickets() }, ::logError))
                410 -> {
                    if (event is SaleSelectRequest || event is SeatSelectRequest) {
                        // No actions required
                    } else if (event is TicketUseCase) {
                    }
                }
                // Only exactly 500 releases the reservation on the server and reports the sale
                // unavailable.
                500 -> {
                    val hash = purchaseHash
                    if (hash != null) {
                        repository.releasePurchase(hash).subscribe({}, ::logError)
                    }
                    subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showSaleUnavailable() }, ::logError))
                }
            }
        } else {
            // Non-HTTP failures, such as I/O errors, always queue a sale detail refetch.
            eventQueue.enqueue(SaleRequestFactory.saleDetail(purchaseHash))
        }
        // Loading stays on while requests remain queued, including any refetch just queued.
        setLoadingState(!eventQueue.isIdle())
    }

    private fun onPaymentStateCompleted(response: PurchaseStateResponse) {
        Logger.debug("State completed: $response")
        subscribeRequest(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.refreshComplete() }, ::logError))
    }

    private fun eventStarted(event: SaleEvent<out NamedParams>) {
        Logger.debug("Event started $event")
        setLoadingState(true)
    }

    /**
     * Unwraps one RuntimeException layer to reach its cause, so a wrapped PaymentRefusedException
     * shows declined. A RuntimeException with no cause becomes null and falls through to the
     * generic error.
     */
    private fun onStatusError(error: Throwable) {
        var e: Throwable? = error
        if (e is RuntimeException) {
            e = e.cause
        }
        Logger.error(e, "Its fail my deer")
        if (e is PaymentRefusedException) {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showPaymentDeclined() }, ::logError))
        } else if (e is PaymentAbortedException) {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showPaymentFailed() }, ::logError))
        } else if (e is PaymentCancelledException) {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showPaymentCancelled() }, ::logError))
        } else if (e is TimeoutException) {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showRetryButton() }, ::logError))
        } else {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showError() }, ::logError))
        }
    }

    /**
     * Dispatches by request type; any other type only updates the loading flag.
     */
    private fun eventSuccess(event: SaleEvent<out NamedParams>) {
        Logger.debug("Event success $event")
        setLoadingState(!eventQueue.isIdle())
        when (event) {
            is PaymentStatusUseCase -> applyStatus(event)
            is SaleSelectRequest -> onSalesSelected(event)
            is SeatSelectRequest -> onSeatDeselected(event)
            is TicketUseCase -> onDiscountUpdated(event)
        }
    }

    /**
     * Integer division drops the fractional part: 12345 cents gives "123".
     */
    private fun formatCents(cents: Long): String {
        return (cents / 100).toString()
    }

    private fun onPaymentOptionSelected(paymentOption: PaymentOption?) {
        showPaymentOption(paymentOption)
    }

    /**
     * Having no payment option is expected and clears the shown option; other errors are only
     * logged.
     */
    private fun onPaymentOptionError(it: Throwable) {
        if (it is NoPaymentOptionException) {
            showPaymentOption(null)
        } else {
            logError(it)
        }
    }

    /**
     * The voucher part is capped at currentPriceCents: a price of 500 with 800 spendable gives 500
     * − 500 = 0.
     */
    private val payableCents: Long
        get() = currentPriceCents - getVoucherDiscountCents()

    private fun clearOrderDisposable() {
        orderDisposable = null
    }

    /**
     * Setups presenter's currency formatter according to sale.
     */
    private fun setupCurrency() {
        // Falls back to a fixed currency code when the sale has none; Currency.getInstance throws
        // IllegalArgumentException for an unknown code.
        currencyFormat.currency = Currency.getInstance(sale?.currency ?: "CZK")
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showSaleId(payableCents) }, ::logError))
    }

    /**
     * A missing card throws InvalidUserException, which handlePurchaseError shows as a generic
     * error. A new card sends its details and save flag, and a stored card sends its id as the
     * reusable token.
     */
    @Throws(InvalidUserException::class)
    private fun fillCardOrder(order: Order, paymentOption: PaymentOption?) {
        val card = paymentOption?.card ?: throw InvalidUserException(InvalidUserType.PAYMENT_CARD)
        order.type = "payu"
        if (paymentOption.isNew) {
            order.cardId = card.cardId
            order.cardType = card.type
            order.cardMask = card.mask
            order.cardSave = card.isShouldSave
        } else {
            order.multipleUseToken = card.cardId
        }
    }

    private fun fillGooglePayOrder(order: Order, paymentToken: String?) {
        order.type = "google_pay_transfer"
        order.googlePayToken = paymentToken
    }

    /**
     * Runs after groupTicketStates has rebuilt the cart, so the refreshed price matches the
     * server's ticket list.
     */
    private fun onPurchaseStateSuccess(response: PurchaseStateResponse) {
        refreshPrice()
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showPurchaseState(response) }, ::logError))
    }

    /**
     * When offline, only the first delivery from the view source is used, so the offline view is
     * shown once. An HTTP error is wrapped as an ApiError with its code and message.
     */
    private fun handleStateError(error: Throwable) {
        logError(error)
        if (error is UnknownHostException) {
            subscribeRequest(getViewSource().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverLatestCache())
                .firstOrError()
                .subscribe({ delivery ->
                    delivery.split(
                        { view, _ -> view?.showOffline() },
                        { _, e -> e.printStackTrace() })
                }, ::logError))
        } else if (error is HttpException) {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showFailure(ApiError(error.code(), error.message(), error)) }, ::logError))
        } else {
            subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ v -> v.showWarning() }, ::logError))
        }
    }

    private fun handleCancelFailure(error: Throwable) {
        error.printStackTrace()
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showSaleClosed() }, ::logError))
    }

    /**
     * Logged-in users see sale details with the fetched value, and everyone else sees a login
     * prompt.
     */
    private fun applyLoginState(userStoreChanged: Long) {
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v ->
                when {
                    user.isLogged() -> v.showSaleDetails(userStoreChanged)
                    else -> v.showLoginRequired()
                }
            }, ::logError))
    }

    /**
     * A blank follower email leaves the earlier email in place. The follower must be non-null
     * because the view call dereferences it.
     */
    private fun applyFollower(follower: Follower?) {
        this.follower = follower
        if (!follower?.email.isNullOrBlank()) {
            email = this.follower?.email
        }
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showFollower(this.follower!!) }, ::logError))
    }

    private fun showEmailSuggestion(status: Int, text: String? = null) {
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showStatusMessage(status, text) }, ::logError))
    }

    private fun showPaymentOption(paymentOption: PaymentOption?) {
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showPaymentOption(paymentOption) }, ::logError))
    }

    /**
     * Whitespace is stripped from the phone, so "12 34 56" becomes "123456".
     */
    private fun fillOrderFollower(
        user: Follower,
        order: Order) {
        order.email = user.email
        order.firstName = user.firstName
        order.lastName = user.lastName
        order.phone = user.phone?.replace("\\s".toRegex(), "")
    }

    /**
     * A blank code stores the response and then clears it through clearPromoCode, so no promo
     * discount remains.
     */
    private fun onPromoCodeApplied(originalCode: CharSequence?, it: PromoCodeResponse) {
        promoCodeText = originalCode.toString()
        promoCode = it
        if (originalCode.isNullOrBlank()) {
            clearPromoCode()
        }
        notifyConnectionState(false)
        refreshPrice()
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showText(originalCode) }, ::logError))
    }

    private fun onDiscountUpdated(event: TicketUseCase) {
        // This per-deal choice overrides the promo's relative discount in computeTotalCents.
        // No discount id (the no-discount choice) leaves the deal without an entry.
        val discountId = event.params.seatId
        if (discountId != null) appliedDiscounts.put(event.params.eventId, discountId) else appliedDiscounts.remove(event.params.eventId)
        // The view receives the whole discount map, then the total is recomputed with the new
        // choice.
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showQuantities(getAppliedDiscounts()) }, ::logError))
        refreshPrice()
    }

    private fun onPromoCodeError(
        originalCode: CharSequence?,
        error: Throwable,
    ) {
        handlePromoError(error, originalCode)
    }

    /**
     * Keeps only the deal's seats still flagged selected, and leaves a deal with no cart entry
     * untouched. The map is edited in place, so counts are not resent.
     */
    private fun onSeatDeselected(event: SeatSelectRequest) {
        selectedTickets[event.params.eventId]?.let { tickets ->
            selectedTickets[event.params.eventId] = tickets.filter { it.selected == true }
        }
        refreshPrice()
    }

    /**
     * The list price comes only from shown deals, so seats of a hidden deal get a null price. New
     * seats from the response are appended to any existing ones and marked selected.
     */
    private fun onSalesSelected(event: SaleSelectRequest) {
        val dealId = event.params.showId
        val price = getSaleDeals().firstOrNull { it.id == dealId }?.priceCents
        event.response?.purchaseHash?.let {
            purchaseHash = it
        }

        // Add selected seats to the cart
        val previous = selectedTickets[dealId]
        val ticketStates = ArrayList<SelectedSeatState>()
        if (previous != null) {
            ticketStates.addAll(previous)
        }
        event.response?.current?.let { tickets ->
            ticketStates.addAll(tickets.map { SelectedSeatState(it, selected = true, priceCents = price) })
        }
        selectedTickets[dealId] = ticketStates

        // Polling restarts with the hash, which may have just been updated from the response.
        repository.startPolling(purchaseHash)
        refreshPrice()
    }

    private fun applyVoucherResponse(text: CharSequence?, voucherStats: VoucherResponse) {
        this.voucherCode = text
        this.voucherStats = voucherStats.voucherStats
    }

    /**
     * The price is refreshed first; NEW and null states change nothing else.
     */
    private fun applyStatus(event: PaymentStatusUseCase) {
        refreshPrice()
        when (event.state) {
            TicketState.EXPIRED -> {
                subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showPaymentFailed() }, ::logError))
            }
            TicketState.PAID -> {
                subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showTickets() }, ::logError))
            }
            TicketState.CLICKED_PAY -> {
                subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showPaymentPending() }, ::logError))
            }
            TicketState.CANCELLED -> {
                subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showPaymentCancelled() }, ::logError))
            }
            TicketState.REFUSED -> {
                subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showPaymentDeclined() }, ::logError))
            }
            TicketState.RESERVED -> {
                subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ v -> v.showReserved() }, ::logError))
            }
            TicketState.NEW, null -> {
            }
        }
    }

    /**
     * Replaces the whole cart with the server's list grouped by deal, so the reassignment sends
     * counts. A ticket whose deal is missing from the sale gets price 0.
     */
    private fun groupTicketStates(response: PurchaseStateResponse) {
        val tickets = response.current ?: emptyList()
        selectedTickets = HashMap(
            tickets.groupBy { it.dealId }
                .mapValues { entry ->
                    entry.value.map { ticket ->
                        SelectedSeatState(ticket.ticketId,
                            selected = true,
                            priceCents = sale?.deals?.firstOrNull { deal ->
                                deal.id == ticket.dealId
                            }?.priceCents ?: 0L)
                    }
                })
    }

    /**
     * Queues a sale-select request with the current hash, the deal price, any discount applied to
     * the deal and the passcode; success is handled by onSalesSelected.
     */
    fun deselectDeal(deal: Deal?) {
        if (deal != null) {
            eventQueue.enqueue(
                SaleRequestFactory.saleSelect(
                    purchaseHash,
                    deal.id,
                    sale!!.id,
                    deal.priceCents,
                    appliedDiscounts[deal.id],
                    passcode))
        }
    }

    /**
     * Queues a request only when the choice differs from the applied one and the deal has seats,
     * so a null discount with one applied asks for its removal. Success is handled by
     * onDiscountUpdated.
     */
    fun selectDiscount(deal: Deal, discount: Discount?) {
        val tickets = selectedTickets[deal.id]
        val applied = appliedDiscounts[deal.id]
        if (applied != discount?.id && !tickets.isNullOrEmpty()) {
            eventQueue.enqueue(
                SaleRequestFactory.ticketSelect(purchaseHash, tickets.map { it.id }, deal.id, discount?.id)
            )
        }
    }

    fun createPaymentIntent(context: Context, paymentOption: PaymentOption?): Intent {
        return PaymentCardLauncher.createChangeCardIntent(context, sale!!.posId, sale!!.production, repository.paymentOptions, paymentOption)
    }

    /**
     * True only when some seat is selected and the total before vouchers is zero.
     */
    fun isPurchaseReady(): Boolean {
        return hasSelectedSeats() && currentPriceCents == 0L
    }

    fun notifyPurchaseActivity(activity: FragmentActivity?) {
        purchaseId?.let {
            (activity as? SaleActivity)?.loadPurchaseFrame(it)
        }
    }

    /**
     * The total comes from computeTotalCents, before any voucher deduction, formatted by
     * formatCents.
     */
    fun createTransactionInfo(): TransactionInfo {
        return TransactionInfo.newBuilder()
            .setCurrencyCode(sale?.currency ?: "CZK")
            // final total price
            .setTotalPriceStatus(3)
            .setTotalPrice(formatCents(computeTotalCents()))
            .build()
    }

    /**
     * follower is replaced even while an order is in flight, but no second order starts until
     * orderDisposable is cleared.
     */
    fun createOrder(
        user: Follower,
        fields: List<String>?,
        agreedMarketing: Boolean,
        paymentToken: String? = null) {
        follower = user
        if (orderDisposable == null) {
            // Captured before submission because storePurchaseId clears purchaseHash through
            // resetPromo; handlePurchaseCompleted uses the captured value as paymentId.
            val hash = purchaseHash
            // payableCents for the completion handler is read when the result arrives, after
            // storePurchaseId has cleared the promo and recomputed the price.
            orderDisposable = Single.fromCallable { buildOrder(user, payableCents, fields, promoCodeText, agreedMarketing, paymentToken) }
                .doOnSuccess { trackOrder(it) }
                .flatMap(repository::queryPurchase)
                .doOnSuccess { storePurchaseId(it) }
                .compose(applySingleSchedulers())
                .subscribe({ handlePurchaseCompleted(hash, it, payableCents) }, { handlePurchaseError(it) })
        }
    }

    /**
     * Only a logged-in user whose username equals the follower email fetches by purchase id, which
     * needs purchaseId set. Anyone else is shown a message with the follower email, which must be
     * non-null.
     */
    fun assignPurchase() {
        if (user.isLogged()) {
            if (user.getUsername() == follower?.email) {
                subscribeRequest(repository.getPurchaseId(purchaseId!!)
                    .compose(applySingleSchedulers())
                    .subscribe({ applyLoginState(it) }, { handleCancelFailure(it) }))
                return
            }
        }
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ v -> v.showMessage(follower?.email!!) }, ::logError))
    }

    /**
     * Returns 2 when the text equals the accepted email and 4 after starting a validation for
     * non-blank input of length 3 or more, so "ab" gives 0.
     */
    fun checkAccount(email: CharSequence): Int {
        if (email == this.email) {
            return 2
        }
        if (!email.isBlank() && email.length >= 3) {
            val previous = emailDisposable
            if (previous != null && !previous.isDisposed) {
                emailDisposable?.dispose()
            }
            emailDisposable = repository.validateEmail(email.toString())
                .compose(applySingleSchedulers())
                .subscribe(
                    { handleEmailValidation(it) },
                    { handleEmailError(it) })
            return 4
        }
        return 0
    }

    fun subscribeFollowerSelection() {
        subscribeRequest(repository.loadPaymentOptions()
            .compose(applySingleSchedulers())
            .subscribe(
                { this.onPaymentOptionSelected(it) },
                { this.onPaymentOptionError(it) }))
    }

    /**
     * The repository picks a ticket to remove from the cart; null means no request. Success is
     * handled by onSeatDeselected.
     */
    fun selectDealWithState(deal: Deal?) {
        if (deal != null) {
            repository.unselectTicket(selectedTickets, deal.id)?.let { ticketId ->
                eventQueue.enqueue(
                    SaleRequestFactory.seatSelect(purchaseHash,
                        deal.id,
                        sale!!.id,
                        selectedTickets[deal.id] ?: emptyList(),
                        ticketId))
            }
        }
    }

    val event: Event?
        get() = dataProvider?.event

    /**
     * Frees createOrder and checks status again for the last paymentId, which must already be set.
     */
    fun resetPromoRetry() {
        clearOrderDisposable()
        checkPaymentStatus()
    }

    fun getCurrencyFormatValue(): NumberFormat {
        return currencyFormat
    }

    fun hasPromoSale(): Boolean {
        return sale?.isPromo == true || sale?.isInnerSalePromo() == true
    }

    fun savePaymentOption(paymentOption: PaymentOption?) {
        repository.setSelectedPaymentOption(paymentOption)
    }

    /**
     * True once a reservation hash exists, which validatePromoCode requires.
     */
    fun hasPromoCode(): Boolean {
        return !purchaseHash.isNullOrBlank()
    }

    fun hasVouchersEnabled(): Boolean {
        return sale?.vouchersEnabled ?: false
    }

    /**
     * Restores the hash and the cart, and the cart assignment sends counts; a bundle without
     * tickets gives an empty cart.
     */
    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        purchaseHash = savedState?.getString(PURCHASE_HASH_KEY)
        @Suppress("UNCHECKED_CAST")
        selectedTickets = savedState?.getSerializable(TICKETS_KEY) as? HashMap<Long, List<SelectedSeatState>> ?: HashMap()
    }

    val posIdText: String
        get() = sale!!.posId.toString()

    /**
     * Disposes the email validation and the event queue before the base teardown.
     */
    override fun onDestroy() {
        emailDisposable?.takeUnless { it.isDisposed }?.dispose()
        eventQueue.dispose()
        super.onDestroy()
    }

    fun getPasscode(): String? {
        return passcode
    }

    fun getPaymentOption(): PaymentOption? {
        return repository.selectedPaymentOption
    }

    /**
     * Writes the same keys that onCreate reads.
     */
    override fun onSave(state: Bundle?) {
        state?.putString(PURCHASE_HASH_KEY, purchaseHash)
        state?.putSerializable(TICKETS_KEY, selectedTickets)
        super.onSave(state)
    }

    fun getPromoCodeResponse(): PromoCodeResponse? {
        return promoCode
    }

    fun isPromoCheckActive(): Boolean {
        return promoCheckDisposable?.let { !it.isDisposed } ?: false
    }

    fun refreshPurchase() {
        repository.startPolling(purchaseHash)
    }

    val sale: Sale?
        get() = dataProvider?.sale

    /**
     * Keeps only deals whose shouldBeShown accepts them against the full deal list.
     */
    fun getSaleDeals(): List<Deal> {
        return sale?.deals?.filter {
            it.shouldBeShown(sale?.deals)
        } ?: emptyList()
    }

    fun getAppliedDiscounts(): Map<Long, Long> {
        return appliedDiscounts
    }

    fun getEmailText(): CharSequence? {
        return email
    }

    fun getVoucherDiscountCents(): Long {
        return voucherStats?.let { minOf(it.canSpendCents(), currentPriceCents) } ?: 0L
    }

    /**
     * Skipped until a reservation hash exists, or when the text equals the last accepted code
     * text.
     */
    fun validatePromoCode(text: CharSequence?) {
        if (!hasPromoCode() || promoCodeText == text.toString()) return
        subscribeRequest(repository.getPromoCode(purchaseHash, text?.toString())
            .compose(applySingleSchedulers())
            .subscribe(
                { this.onPromoCodeApplied(text, it) },
                { this.onPromoCodeError(text, it) })
            .also { promoCheckDisposable = it })
    }

    fun hasVoucherCheckActive(): Boolean {
        return voucherDisposable?.let { !it.isDisposed } ?: false
    }

    /**
     * Skipped without a hash, for the text already applied, or while a check is running. Blank
     * text fetches the current voucher and other text applies the trimmed code. Either way the
     * purchase state is reloaded and the cart rebuilt before onPurchaseStateSuccess.
     */
    fun applyVoucher(text: CharSequence?) {
        if (purchaseHash == null || text == voucherCode || hasVoucherCheckActive()) return
        val hash = purchaseHash!!
        val voucher = if (text.isNullOrBlank()) {
            repository.getVoucher(hash)
        } else {
            repository.applyVoucher(hash, text.trim().toString())
        }
        subscribeRequest(voucher
            .doOnSuccess { applyVoucherResponse(text, it) }
            .flatMap { repository.getPurchaseState(hash) }
            .doOnSuccess { groupTicketStates(it) }
            .compose(applySingleSchedulers())
            .subscribe(
                { onPurchaseStateSuccess(it) },
                { handleStateError(it) })
            .also { voucherDisposable = it })
    }

    fun initialize(
        savedState: Bundle?,
        dataProvider: EventSaleInfo,
        extras: Bundle?) {
        // dataProvider and passcode are set before the skip check, so they are kept even when the
        // rest of setup is skipped.
        this.dataProvider = dataProvider
        passcode = extras?.getString("passcode")
        if (shouldSkipRestore(savedState)) return
        // checkNotNull throws IllegalStateException if the provider lacks a sale or an event.
        checkNotNull(sale) { "Sale must be set." }
        checkNotNull(event) { "Event must be set." }
        setupCurrency()
        subscribePaymentOptions()
        fetchFollower()
        subscribeLoading()
        // Only a fresh start, with no saved state, resets the follower and loads payment options.
        if (savedState == null) {
            follower = Follower()
            subscribeFollowerSelection()
        }
        // Update views
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe({ v ->
            v.showEvent(event!!, sale!!.scheduleId)
        }, ::logError))
        subscribeRequest(viewChain(this).observeOn(AndroidSchedulers.mainThread()).subscribe({ v -> v.showSale(sale!!) }, ::logError))
    }

    /**
     * Bundle keys shared by onSave and onCreate for the hash and the cart.
     */
    companion object {

        private const val PURCHASE_HASH_KEY = "purchase_hash"

        private const val TICKETS_KEY = "tickets"

    }
}
