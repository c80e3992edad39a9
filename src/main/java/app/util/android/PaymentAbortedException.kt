/*
 * Payment exception identified by its type; toString gives a fixed text and there is no message.
 */
package app.util.android

class PaymentAbortedException : Exception() {

	override fun toString() =
		"Payment is cancelled."
}
