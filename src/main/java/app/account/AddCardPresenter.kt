/*
 * Drives the add-card screen in two steps. saveCard packs the form fields into a
 * CardTokenizeRequest and passes it to the view. tokenizeCard takes such a request, calls PayU's
 * CardService, and turns the answer into a PaymentOption. On success the view is shown that
 * option; on failure the view returns to the form. posId, read in onActivityReady, is copied into
 * every request, so that call must come before saveCard.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.os.Bundle
import analytics.AnalyticsTracker
import api.GooutApi as BackendApi
import app.core.PaymentOptionStore
import app.di.component.AppComponent
import app.ids.toCard
import app.mvp.views.PaymentView
import app.presenter.BasePresenter
import com.payu.android.front.sdk.payment_library_api_client.internal.rest.service.CardService
import io.reactivex.android.schedulers.AndroidSchedulers
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.payment.model.CardTokenizeRequest
import net.zalrenia.payment.model.PaymentDetailType
import payment.card.ui.AddCardFragment
import storage.UserStore

/**
 * Adds a card entered in AddCardFragment: saveCard builds the tokenize request and hands it to the
 * view, tokenizeCard sends it to PayU and returns the tokenized card to the view as a new payment
 * option.
 */
class AddCardPresenter : BasePresenter<PaymentView>() {

    lateinit var cardService: CardService

    lateinit var backendApi: BackendApi

    lateinit var userSession: UserStore

    lateinit var analytics: AnalyticsTracker

    lateinit var paymentRepository: PaymentOptionStore

    /**
     * The PayU point of sale the card is tokenized for; PaymentCardLauncher puts the sale's posId in
     * "extra_sale_id".
     */
    private var posId: Long = 0

    init {
        // Injection runs at construction, so the lateinit members are set before any method here
        // is used; reading one without it throws UninitializedPropertyAccessException.
        AppComponent.get().inject(this)
    }

    fun onActivityReady(activity: Activity, savedInstanceState: Bundle?, args: Bundle) {
        // getLong returns 0 when the key is absent, so such a request would carry posId 0.
        posId = args.getLong("extra_sale_id")
        // Tracked only on first creation, not when the screen is restored from saved state.
        if (savedInstanceState == null) {
            analytics.trackScreenView(AddCardFragment::class.java)
        }
    }

    fun saveCard(cardNumber: String, month: CharSequence?, year: CharSequence?, cvv: CharSequence?, save: Boolean) {
        val request = CardTokenizeRequest().also {
            it.cardNumber = cardNumber
            it.expirationMonth = month
            it.expirationYear = year
            it.cvv = cvv
            it.posId = posId
            it.isSaveCard = save
        }
        // Only the brand name derived from the number is tracked, not the number.
        analytics.trackAddCard(PaymentDetailType.forCardNumber(cardNumber).name)
        // The request is only handed to the view on the main thread; nothing is tokenized in this
        // method.
        addSubscription(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.submitCardTokenRequest(request) }, this::logError))
    }

    /**
     * A card PayU does not keep (isSaveCard false) is added to the repository as a temporary option
     * for this sale. A failed tokenizing sends the view back to the card form.
     */
    fun tokenizeCard(context: Context, request: CardTokenizeRequest) {
        // An error from PayU or from either mapping step ends in onTokenizeError, not
        // onCardTokenized.
        addSubscription(cardService.tokenizeCard(request.toCardInformation())
                .map { it.toCard() }
                .map { card -> toPaymentOption(card, request) }
                .compose(singleMain())
                .subscribe({ onCardTokenized(it) }, { onTokenizeError(it) }))
    }

    private fun toPaymentOption(card: net.zalrenia.core.domain.model.payment.Card, request: CardTokenizeRequest): PaymentOption {
        // The type and save flag come from the request, not from PayU's answer. A null cardNumber
        // throws NullPointerException inside the map, which ends in onTokenizeError.
        card.type = PaymentDetailType.forCardNumber(request.cardNumber!!)
        card.isShouldSave = request.isSaveCard
        return PaymentOption.fromCard(card, true)
    }

    private fun onCardTokenized(option: PaymentOption) {
        // A card marked to be saved is not added to the temporary options.
        if (!option.card!!.isShouldSave) {
            paymentRepository.addTemporaryOption(option)
        }
        addSubscription(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // onCardSaved runs before onPaymentOptionSelected, both on the same view.
                    it.onCardSaved()
                    it.onPaymentOptionSelected(option)
                }, this::logError))
    }

    private fun onTokenizeError(error: Throwable) {
        // The error is only logged; the view is then sent back to the form to try again.
        logError(error)
        addSubscription(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it.showCardForm() }, this::logError))
    }
}
