package payment.view

import app.mvp.view.BaseView
import network.RequestException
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
    public fun showStatusMessage(stringId: Int, message: String)
    public fun hideKeyboard()
    public fun showRetry3()
    public fun setPaymentEnabled(enabled: Boolean)
    public fun showPaymentOption(option: PaymentOption)
    public fun showText(text: CharSequence)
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
    public fun showFailure(exception: RequestException)
    public fun showSaleDetails(id: Long)
    /**
     * The map types differ from showQuantities, so values are Int here and Long there.
     */
    public fun showCounts(counts: Map<Long, Int>)
    public fun showPurchaseState(response: PurchaseStateResponse)
    public fun showPurchaseCompleted(response: PurchaseCompletedResponse)
    public fun showFollower(follower: Follower)

}
