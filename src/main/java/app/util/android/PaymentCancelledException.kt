/*
 * Payment cancellation exception; toString gives a fixed text and there is no message.
 */
package app.util.android

class PaymentCancelledException : Exception() {

	override fun toString() =
		"Payment is cancelled."
}
