/*
 * Builds Google Pay API requests by hand as org.json objects and drives the two calls of a sale:
 * isReadyToPay, then requestPayment. The answer to requestPayment returns through the activity and
 * must be passed to handleActivityResult. Every request starts from baseRequest plus a cardMethod;
 * only the payment request adds the merchant id and the transaction info. Apart from the client
 * and the enabled flag, nothing is kept between calls.
 */
package googlepay

import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.TransactionInfo
import com.google.android.gms.wallet.Wallet
import net.zalrenia.payment.model.GooglePayResult
import net.zalrenia.payment.model.GooglePayResultState
import org.json.JSONArray
import org.json.JSONObject

/**
 * Wraps the Google Pay client for the sale screen: asks whether Google Pay can be used, starts a
 * card payment tokenised for PayU, and turns the activity result into a GooglePayResult.
 */
class GooglePayHelper(activity: Activity, private val isGooglePayEnabled: Boolean) {

    /**
     * The client is created once per helper from the constructor's activity; requestPayment may be
     * given another activity, which then receives the result.
     */
    private val paymentsClient: PaymentsClient = Wallet.getPaymentsClient(activity)

    /**
     * Null when Google Pay is switched off here; otherwise the client's answer.
     */
    fun isReadyToPay(): Task<Boolean>? {
        if (!isGooglePayEnabled) {
            return null
        }
        // The readiness check passes a null merchant id, so the card method has no
        // tokenizationSpecification and only the allowed networks and auth methods are asked
        // about.
        val request = baseRequest().put("allowedPaymentMethods", JSONArray().put(cardMethod(null)))
        return paymentsClient.isReadyToPay(IsReadyToPayRequest.fromJson(request.toString()))
    }

    /**
     * The outcome comes back through the activity's onActivityResult, to be passed to
     * handleActivityResult.
     */
    fun requestPayment(activity: Activity, merchantId: String, transactionInfo: TransactionInfo) {
        // transactionInfo is copied field by field into JSON; for example, a status of 2 becomes
        // "ESTIMATED", while totalPrice and currencyCode are put as given.
        val request = baseRequest()
            .put("allowedPaymentMethods", JSONArray().put(cardMethod(merchantId)))
            .put("transactionInfo", JSONObject()
                .put("totalPriceStatus", priceStatusName(transactionInfo.totalPriceStatus))
                .put("totalPrice", transactionInfo.totalPrice)
                .put("currencyCode", transactionInfo.currencyCode))
        // resolveTask shows the Google Pay sheet when needed and delivers the outcome to that
        // activity's onActivityResult, tagged with LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(PaymentDataRequest.fromJson(request.toString())),
            activity,
            LOAD_PAYMENT_DATA_REQUEST_CODE
        )
    }

    /**
     * Results for other request codes are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: GooglePayListener?) {
        if (requestCode != LOAD_PAYMENT_DATA_REQUEST_CODE) {
            return
        }
        val result = when (resultCode) {
            // An OK with no readable PaymentData still yields state OK, but with a null token; any
            // code other than OK or cancelled becomes an error carrying the intent's Status.
            Activity.RESULT_OK -> GooglePayResult(GooglePayResultState.OK, null, PaymentData.getFromIntent(data)?.let { tokenOf(it) })
            Activity.RESULT_CANCELED -> GooglePayResult(GooglePayResultState.CANCELLED, null, null)
            else -> GooglePayResult(GooglePayResultState.ERROR, AutoResolveHelper.getStatusFromIntent(data), null)
        }
        // Every outcome, cancelled and error included, goes to showSuccess, so the listener must
        // check the state; a null listener drops it.
        listener?.showSuccess(result)
    }

    /**
     * Follows paymentMethodData, then tokenizationData, then token in the response JSON; a missing
     * object on the way yields null.
     */
    private fun tokenOf(paymentData: PaymentData): String? =
        JSONObject(paymentData.toJson())
            .optJSONObject("paymentMethodData")
            ?.optJSONObject("tokenizationData")
            ?.optString("token")

    private fun baseRequest(): JSONObject =
        JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    /**
     * A card method; with a merchant id it also says how the card is tokenised (PayU gateway).
     */
    private fun cardMethod(merchantId: String?): JSONObject {
        val method = JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", JSONArray().put("MASTERCARD").put("VISA")))
        if (merchantId != null) {
            method.put("tokenizationSpecification", JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", JSONObject()
                    .put("gateway", "payu")
                    .put("gatewayMerchantId", merchantId)))
        }
        return method
    }

    /**
     * Any value other than 1 or 2, unknown ones included, falls to FINAL, so some status name is
     * always sent.
     */
    private fun priceStatusName(status: Int): String = when (status) {
        1 -> "NOT_CURRENTLY_KNOWN"
        2 -> "ESTIMATED"
        else -> "FINAL"
    }

    companion object {
        const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991
    }
}
