/*
 * Coordinates a ticket purchase: loading events and sales, selecting and deselecting seats against
 * a purchase hash, applying vouchers and promo codes, and placing the order through the sales API.
 * It also keeps the in-memory payment options and the selected one. setPaymentOptions is where the
 * selection is picked, and each change is pushed to paymentOptionChanges. loadPaymentOptions,
 * combineCards and updateGooglePay all go through it, so any of them can throw
 * NoPaymentOptionException when the resulting list is empty. Purchase polling holds one
 * subscription at a time, started by startPolling and released by stopPolling.
 */
package app.core

import android.annotation.SuppressLint
import api2.EventApi
import api2.RemoteApi as RestApi
import api2.SalesApi
import app.config.ApiService
import app.database.mapper.EventMapper
import app.util.RxSchedulers
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import net.zalrenia.core.domain.exception.NoPaymentOptionException
import net.zalrenia.core.domain.exception.PurchaseHashMissingException
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.model.payment.PaymentOptionChange
import net.zalrenia.core.domain.model.payment.PaymentType
import net.zalrenia.core.domain.request.sale.Order
import net.zalrenia.core.domain.response.CardResponse
import net.zalrenia.core.domain.response.EmailValidateResponse
import net.zalrenia.core.domain.response.PromoCodeResponse
import net.zalrenia.core.domain.response.PurchaseCompletedResponse
import net.zalrenia.core.domain.response.SalesResponse
import net.zalrenia.core.domain.response.TicketsResponse
import net.zalrenia.core.domain.response.VoucherResponse
import net.zalrenia.core.domain.response.sale.PurchaseStateResponse
import net.zalrenia.core.domain.response.sale.SaleSelectResponse
import net.zalrenia.core.domain.response.sale.SaleSelectWithStateResponse
import net.zalrenia.core.domain.response.sale.SelectedSeatState
import storage.UserStore
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class SaleCheckout(
    val api: RestApi,
    private val salesApi: SalesApi,
    private val db: ApiService,
    private val userInteractor: UserStore,
    private val eventApi: EventApi,
    private val paymentOptionRepository: PaymentOptionStore,
) {

    /**
     * A BehaviorSubject replays the latest change to new subscribers. It emits on every
     * setSelectedPaymentOption call, including repeats and nulls.
     */
    val paymentOptionChanges: BehaviorSubject<PaymentOptionChange> = BehaviorSubject.create()
    var selectedPaymentOption: PaymentOption? = null
        private set
    var paymentOptions: List<PaymentOption> = emptyList()
        private set

    /**
     * Held so that startPolling can skip when a poller is live and stopPolling can cancel it.
     */
    private var pollingDisposable: Disposable? = null
    private var googlePayEnabled: Boolean = false

    fun loadPaymentOptions(): Single<PaymentOption> {
        // Clearing the selection first means setPaymentOptions falls through to the repository's
        // default, unless a selection is set again before the cards arrive. A logged-out user gets
        // NoPaymentOptionException without a network call.
        setSelectedPaymentOption(option = null)
        return if (userInteractor.isLogged()) {
            api.getPaymentCards()
                .map { mapCardsToOptions(it) }
                .doOnSuccess { combineCards(it) }
                .map { requireSelectedOption(it) }
        } else {
            Single.error { noPaymentOptionError() }
        }
    }

    fun getFollower(): Single<Follower> {
        return if (userInteractor.isLogged()) {
            // Takes the first stored follower; firstOrError fails if the stream completes empty.
            db.currentFollower.firstOrError()
        } else {
            Single.just(Follower())
        }
    }

    fun loadEvent(eventId: Long): Single<Event> {
        // The fixed If-Modified-Since date lies far in the past, so under HTTP conditional-request
        // rules a resource changed since then comes back in full. The event rows are saved before
        // the Event is assembled.
        return eventApi.getEventNonCached(eventId, false, mapOf("If-Modified-Since" to "Wed, 17 Oct 1990 14:33:34 GMT")).flatMap(db::saveObjectList).map(EventMapper::assembleEvent)
    }

    fun loadSales(eventId: Long): Single<SalesResponse> {
        return api.getSales(eventId)
    }

    fun selectTicket(saleId: Long, purchaseHash: String?, passcode: String?, ticketId: Long, categoryId: Long?): Single<SaleSelectResponse> {
        return salesApi.select(saleId, purchaseHash, SELECT, ticketId, categoryId, passcode = passcode)
    }



    fun getPurchaseId(purchaseId: Long): Single<Long> {
        return api.ticketDetail(purchaseId)
            .flatMap(db::saveTickets)
            .map { toPurchaseId(purchaseId, it) }
    }

    fun validateEmail(email: String): Single<EmailValidateResponse> {
        return api.validateEmail("https://validator.example/php-email-validator", email)
    }

    fun getVoucher(purchaseHash: String): Single<VoucherResponse> {
        return salesApi.getVoucher(purchaseHash)
    }

    fun getPurchaseState(purchaseHash: String?): Single<PurchaseStateResponse> {
        // Without a hash, an empty response is returned and no request is made.
        return purchaseHash?.let { salesApi.getState(it) } ?: Single.just(PurchaseStateResponse())
    }

    /**
     * Flips the first selected seat under ticketId to unselected in place and returns its id.
     * Returns null if the key is missing or no seat is selected.
     */
    fun unselectTicket(ticketMap: Map<Long, List<SelectedSeatState>>, ticketId: Long): Long? {
        val ticket = ticketMap[ticketId]
            ?.firstOrNull { it.selected == true } ?: return null
        ticket.selected = false
        return ticket.id
    }

    fun queryPurchase(order: Order): Single<PurchaseCompletedResponse> {
        return salesApi.purchase(order)
    }

    fun getPromoCode(purchaseHash: String?, promoCode: String?): Single<PromoCodeResponse> {
        // A null hash becomes an error on the Single rather than a thrown exception.
        return purchaseHash?.let { salesApi.getPromoCode(promoCode, it) }
            ?: Single.error(PurchaseHashMissingException())
    }

    fun applyVoucher(purchaseHash: String, voucherCode: String): Single<VoucherResponse> {
        return salesApi.applyVoucher(purchaseHash, voucherCode)
    }

    fun releasePurchase(hash: String): Completable {
        return salesApi.releasePurchase(hash)
    }

    fun selectTickets(
        purchaseHash: String?,
        ticketsIds: List<Long>,
        saleId: Long?
    ): Single<SaleSelectWithStateResponse> {
        // Unlike getPromoCode, a null or blank hash throws at call time instead of yielding an
        // error Single. A saleId of zero or below is sent as null.
        return if (purchaseHash.isNullOrBlank()) {
            throw PurchaseHashMissingException()
        } else {
            salesApi.selectTickets(
                purchaseHash,
                ticketsIds,
                saleId?.takeIf { it > 0 }
            )
        }
    }

    fun deselectTickets(
        purchaseHash: String,
        saleId: Long,
        ticketList: List<SelectedSeatState>,
        ticketId: Long,
        categoryId: Long
    ): Single<SaleSelectWithStateResponse> {
        // On success, the response's selected flags are copied onto the caller's ticketList.
        return salesApi.deselect(saleId, purchaseHash, categoryId, ticketId)
            .doOnSuccess { applyDeselectResponse(ticketList, it) }
    }

    fun setGooglePayEnabled(enabled: Boolean) {
        // Only a real change touches the list. If updateGooglePay throws because the list becomes
        // empty, the flag keeps its old value.
        if (googlePayEnabled != enabled) {
            updateGooglePay(enabled)
            googlePayEnabled = enabled
        }
    }

    fun setSelectedPaymentOption(option: PaymentOption?) {
        selectedPaymentOption = option
        paymentOptionChanges.onNext(PaymentOptionChange(option))
    }

    /**
     * With a selection set, the new list is searched for an equal option, and if none matches the
     * selection becomes null. With no selection, the repository chooses a default. An empty list
     * clears the selection and then throws.
     */
    fun setPaymentOptions(value: List<PaymentOption>) {
        paymentOptions = value
        when {
            paymentOptions.isEmpty() -> {
                setSelectedPaymentOption(null)
                throw NoPaymentOptionException()
            }
            selectedPaymentOption != null -> {
                val selected = paymentOptions.find { it == selectedPaymentOption }
                setSelectedPaymentOption(selected)
            }
            else -> {
                val favourite = paymentOptionRepository.findDefaultOption(paymentOptions)
                setSelectedPaymentOption(favourite)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun startPolling(purchaseHash: String?) {
        // Runs only with a hash, and only when no subscription is held or the held one's
        // isDisposed returns true. This keeps repeated calls from stacking pollers.
        if (purchaseHash != null && pollingDisposable?.isDisposed != false) {
            pollingDisposable =
                Observable.interval(PURCHASE_INTERVAL, TimeUnit.SECONDS)
                    .single(0L)
                    .flatMapCompletable { pollPurchaseState(purchaseHash, it) }
                    .subscribe({ onPollingFinished() }, { e -> logError(e) })

            salesApi.checkPurchase(purchaseHash)
                .compose(RxSchedulers.maybeTransformer())
                .subscribe({ onPurchaseSent() }, Timber::e)
        }
    }

    fun stopPolling() {
        // Nulling the field lets the next startPolling create a new poller.
        pollingDisposable?.takeIf { !it.isDisposed }?.dispose()
        pollingDisposable = null
    }

    fun redeemPasscode(sale: Sale, passcode: String): Completable {
        return salesApi.redeemPasscode(sale.id, passcode)
    }

    private fun mapCardsToOptions(cardResponse: CardResponse): List<PaymentOption> {
        return cardResponse.cardList.map(PaymentOption.Companion::fromCard)
    }

    /**
     * Merges fetched cards with local state. Example: previous options hold new card X, the
     * fetched cards are A and B, and Google Pay is enabled, so the result is X, A, B, Google Pay.
     * Only the first isNew option is kept.
     */
    private fun combineCards(list: List<PaymentOption>) {
        val options = mutableListOf<PaymentOption>().apply {
            addAll(paymentOptions)
            selectedPaymentOption?.let { add(it) }
        }
        val newCardList = list.toMutableList()
        options.find { it.isNew }?.let { newCard ->
            newCardList.add(0, newCard)
        }
        if (googlePayEnabled) {
            newCardList.add(PaymentOption.googlePay())
        }
        setPaymentOptions(newCardList)
    }

    private fun requireSelectedOption(list: List<PaymentOption>): PaymentOption {
        // setPaymentOptions has already chosen the selection; the list argument is not consulted.
        return selectedPaymentOption ?: throw NoPaymentOptionException()
    }

    private fun updateGooglePay(enabled: Boolean) {
        // Disabling strips every Google Pay entry, and enabling appends one only if none exists.
        // Example: if Google Pay was the only option, disabling leaves an empty list and
        // setPaymentOptions throws.
        if (paymentOptions.isNotEmpty() && !enabled) {
            val newList = paymentOptions.filter { it.type != PaymentType.GOOGLE_PAY }
            setPaymentOptions(newList)
        }
        if (enabled && paymentOptions.find { it.type == PaymentType.GOOGLE_PAY } == null) {
            val options = paymentOptions.toMutableList()
            options.add(PaymentOption.googlePay())
            setPaymentOptions(options)
        }
    }

    private fun toEmptyOnUnknownHost(e: Throwable): CompletableSource {
        // Turns a DNS lookup failure into normal completion so an offline poll does not end with
        // an error; other errors pass through.
        return if (e is UnknownHostException) Completable.complete() else Completable.error(e)
    }

    private fun noPaymentOptionError(): Throwable {
        return NoPaymentOptionException()
    }

    private fun applySelectResponse(
        ticketList: List<SelectedSeatState>,
        selectResponseSelectedState: SaleSelectWithStateResponse
    ) {
        // Seats missing from result, or with a null selected flag, keep their current flag.
        ticketList.forEach { selectedState ->
            selectResponseSelectedState.result[selectedState.id]?.selected?.let {
                selectedState.selected = it
            }
        }
    }

    private fun pollPurchaseState(purchaseHash: String, tick: Long): CompletableSource {
        return salesApi.checkPurchase(purchaseHash)
            .compose(RxSchedulers.maybeTransformer()).onErrorResumeNext(this::toEmptyOnUnknownHost)
    }

    private fun applyDeselectResponse(
        ticketList: List<SelectedSeatState>,
        response: SaleSelectWithStateResponse
    ) {
        applySelectResponse(ticketList, response)
    }

    private fun onPurchaseSent() {
    }

    private fun onPollingFinished() {
    }

    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    /**
     * Returns the id it was given; getPurchaseId fetches and saves the ticket detail only as a
     * side step.
     */
    private fun toPurchaseId(id: Long, response: TicketsResponse): Long {
        return id
    }

    companion object {
        private const val SELECT = 1
        private const val PURCHASE_INTERVAL = 60L // seconds
    }
}
