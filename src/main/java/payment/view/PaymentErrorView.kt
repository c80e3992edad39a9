/*
 * Callbacks a ticket-payment presenter uses to move its web view through status, retry, error,
 * email-message and exit states.
 */
package payment.view

import android.net.Uri
import app.mvp.view.BaseView

public interface PaymentErrorView : BaseView {
    /**
     * Calls may omit the exception, which defaults to null.
     */
    public fun paymentStateFailed(uri: Uri, exception: Throwable? = null)
    public fun showThrowable(exception: Throwable?)
    public fun close()
    public fun showMessage(email: String)
    public fun showRetry4()
    public fun showError()
    public fun showSaleDetails(saleId: Long)
    public fun showLoading()
}
