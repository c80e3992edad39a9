/*
 * Polls the sale backend for a purchase's state until it is paid or reserved, and maps failures to
 * message resources. Each attempt waits 3 seconds and then makes one state request. doOnNext turns
 * final states into errors, and retry resubscribes the whole chain, delay included, up to 5 times,
 * but only while the payment is still not paid. The 15 second timeout is not reset by retries, so
 * at most about five 3-second attempts fit before a TimeoutException ends the poll.
 */
package app.bind

import app.core.SaleCheckout
import app.ids.StringIds
import app.ticket.TicketState
import app.util.RxUtils
import app.util.android.PaymentAbortedException
import app.util.android.PaymentCancelledException
import app.util.android.PaymentNotPaidException
import app.util.android.PaymentRefusedException
import io.reactivex.Observable
import io.reactivex.exceptions.Exceptions
import logging.Logger
import net.zalrenia.core.domain.response.sale.PurchaseStateResponse
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object PurchaseChecker {

    fun checkPurchase(repository: SaleCheckout, purchaseHash: String): Observable<PurchaseStateResponse> {
        var count = 0
        return Observable.just(1).delay(3, TimeUnit.SECONDS).flatMapSingle {
            count++
            repository.getPurchaseState(purchaseHash)
        }.doOnNext {
            when (it.state) {
                // Exceptions.propagate throws, so these states end the attempt with that error.
                TicketState.EXPIRED -> Exceptions.propagate(PaymentAbortedException())
                TicketState.CANCELLED -> Exceptions.propagate(PaymentCancelledException())
                TicketState.REFUSED -> Exceptions.propagate(PaymentRefusedException())
                // Only these two states let the response pass downstream to the subscriber.
                TicketState.PAID, TicketState.RESERVED -> Logger.log("Payment is paid or reserved, continue")
                else -> Exceptions.propagate(PaymentNotPaidException(it.state!!))
            }
        }.retry(5) {
            // Only retry while the purchase is still waiting for payment
            val error = if (it is RuntimeException) it.cause else it

            error is PaymentNotPaidException
        }.timeout(15, TimeUnit.SECONDS)
                .compose(RxUtils.observableTransformer())
    }

    /**
     * First is an optional title resource and second is the message resource; only a timeout has a
     * title, and null or unknown errors map to payment_failed.
     */
    fun toErrorPair(e: Throwable?): Pair<Int?, Int> {
        return when (e) {
            is PaymentRefusedException -> Pair(null, StringIds.payment_refused)
            is PaymentAbortedException -> Pair(null, StringIds.payment_aborted)
            is PaymentCancelledException -> Pair(null, StringIds.payment_cancelled)
            is TimeoutException -> Pair(StringIds.payment_timeout_title, StringIds.payment_timeout_message)
            else -> Pair(null, StringIds.payment_failed)
        }
    }
}
