/*
 * Extends the card list contract with success and failure callbacks for a payment.
 */
package app.mvp.views

interface CardPaymentView : CardListView {
    fun onPaymentSucceeded()
    fun onPaymentFailed(t: Throwable)
}
