package payment.view

import app.mvp.view.BaseView
import network.ApiError
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Sale
import net.zalrenia.core.domain.model.payment.PaymentOption
import net.zalrenia.core.domain.response.PurchaseCompletedResponse
import net.zalrenia.core.domain.response.sale.PurchaseStateResponse

/**
 * Each method is one view command from the presenter. None returns a result, so the view holds no
 * payment logic.
 */
public interface PaymentView : BaseView {
    public fun showQuantities(quantities: Map<Long, Long>)
    public fun showLoading()
    public fun hideLoading()
    public fun showSaleId(id: Long)
    public fun showSaleError()
    public fun showCardForm()
    public fun showPaymentMethods()
    public fun showTermsDialog()
    public fun showNoTickets()
    /**
     * stringId and message are shown together, so a caller passes both even when one is generic.
     */
    public fun showStatusMessage(stringId: Int, message: String?)
    public fun hideKeyboard()
    public fun showRetry3()
    public fun setPaymentEnabled(enabled: Boolean)
    public fun showPaymentOption(option: PaymentOption?)
    public fun showText(text: CharSequence?)
    public fun showEmpty()
    public fun showContent3()
    public fun showProgress6()
    public fun hideProgress7()
    public fun showSuccess()
    public fun setRefreshing(enabled: Boolean)
    public fun showOffline()
    public fun clearForm()
    public fun showConfirm()
    public fun close()
    public fun showSale(sale: Sale)
    public fun showEvent(event: Event, id: Long)
    public fun showRetryButton()
    public fun showMessage(text: String)
    public fun showError()
    public fun showCancel()
    public fun showBack()
    /**
     * The view receives the failure itself and chooses how to present it.
     */
    public fun showFailure(exception: ApiError)
    public fun showSaleDetails(id: Long)
    /**
     * The map types differ from showQuantities, so values are Int here and Long there.
     */
    public fun showCounts(counts: Map<Long, Int>)
    public fun showPurchaseState(response: PurchaseStateResponse)
    public fun showPurchaseCompleted(response: PurchaseCompletedResponse)
    public fun showFollower(follower: Follower)
    public fun showPurchaseFailed()
    public fun showPaymentDeclined()
    public fun showPromoCodeUsed()
    public fun showPromoCodeNotValid()
    /**
     * The promo code could not be applied for a reason other than the ones with their own method.
     */
    public fun showFailure()
    /**
     * The payment went through; the view moves on to the bought tickets.
     */
    public fun refreshComplete()
    public fun showTickets()
    /**
     * A reservation request was refused (HTTP 400).
     */
    public fun showUnavailableError()
    /**
     * The server failed and the reservation was released; the sale cannot go on.
     */
    public fun showSaleUnavailable()
    /**
     * Applying a voucher failed for a reason other than a missing connection or an HTTP error.
     */
    public fun showWarning()
    /**
     * The purchase went through but its tickets could not be fetched; the view leaves the sale.
     */
    public fun showSaleClosed()
    public fun showPaymentFailed()
    public fun showPaymentCancelled()
    /**
     * CLICKED_PAY: the payment has started and its outcome is not known yet.
     */
    public fun showPaymentPending()
    /**
     * RESERVED: the tickets are held but not paid.
     */
    public fun showReserved()
    /**
     * The server rejected the email address.
     */
    public fun showInvalidEmail()
    /**
     * The email address could not be checked.
     */
    public fun showEmailCheckFailed()
    public fun showLoginRequired()

}
