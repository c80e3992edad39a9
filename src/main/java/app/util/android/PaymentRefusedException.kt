/*
 * Payment refusal exception; toString gives a fixed text and there is no message.
 */
package app.util.android

class PaymentRefusedException : Exception() {

	override fun toString() =
		"Payment is refused."
}
