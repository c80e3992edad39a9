/*
 * View contract for picking a payment option, showing options or a card form, submitting card
 * tokenization requests and confirming saves.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.payment.model.CardTokenizeRequest

interface PaymentView : BaseView {
    fun onPaymentOptionSelected(option: PaymentOption)
    fun showPaymentOptions()
    fun submitCardTokenRequest(request: CardTokenizeRequest)
    fun showCardForm()
    fun onCardSaved()
}
