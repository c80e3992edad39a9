/*
 * Formats money with two fraction digits only when it has a fraction: 1234 cents gives 12.34 and
 * 1200 cents gives 12.
 */
package app.util.android

import java.math.BigDecimal
import java.text.NumberFormat

inline fun NumberFormat.formatCents(cents: Long) =
    formatDecimal(cents.centsToDecimal())

inline fun NumberFormat.formatDecimal(number: BigDecimal): String {
	val fraction = if (number.hasFraction && number != BigDecimal.ZERO.setScale(number.scale())) 2 else 0

	// These setters change the NumberFormat itself, so every later use of a shared formatter sees
	// them.
	maximumFractionDigits = fraction
	minimumFractionDigits = fraction

	return format(number)
}
