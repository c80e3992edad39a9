/*
 * Card brands with their icon, number prefix pattern, length limits and security code settings.
 * The companion picks a brand by testing each pattern in declaration order. validate then applies
 * that brand's rules in turn: empty, digits only, length range, pattern, and last a Luhn checksum
 * over the digits.
 */
package net.zalrenia.payment.model

import android.text.TextUtils
import res.R
import java.util.regex.Pattern

enum class PaymentDetailType(val drawableResource: Int,
                             regex: String,
                             val minCardLength: Int,
                             val maxCardLength: Int,
                             val securityCodeLength: Int,
                             val securityCodeName: Int) {

    /**
     * "^$" matches only the empty string, so UNKNOWN and GOOGLE_PAY never pass validate, and an
     * empty number resolves to UNKNOWN.
     */
    UNKNOWN(R.drawable.ic_card_unknown, "^$", 12, 19, 3, R.string.cvv),
    VISA(R.drawable.ic_card_visa, "^4\\d*", 16, 16, 3, R.string.cvv),
    /**
     * Accepts 51-55 and 2221-2720 prefixes; \d* lets a partial number such as "22" already match.
     */
    MASTERCARD(R.drawable.ic_card_mastercard,"^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[0-1]|2720)\\d*", 16, 16, 3, R.string.cvc),
    GOOGLE_PAY(R.drawable.ic_google_pay, "^$", 12, 19, 3, R.string.cvv);

    val pattern: Pattern = Pattern.compile(regex)

    /**
     * Same grouping for every brand: spaces after the 4th, 8th and 12th digit.
     */
    fun getSpaceIndices(): IntArray = intArrayOf(4, 8, 12)

    companion object {

        // Both branches return result, so this gives the same value as forCardNumberPattern.
        fun forCardNumber(cardNumber: String): PaymentDetailType {
            val result = forCardNumberPattern(cardNumber)
            return if (result != UNKNOWN) result else UNKNOWN
        }

        private fun forCardNumberPattern(cardNumber: String): PaymentDetailType {
            // First match wins, so VISA is tested before MASTERCARD; "4" alone already gives VISA.
            return values().firstOrNull { value ->
                value.pattern.matcher(cardNumber).matches()
            } ?: UNKNOWN
        }
    }

    fun validate(cardNumber: String): Boolean {
        if (TextUtils.isEmpty(cardNumber)) {
            return false
        }
        if (!TextUtils.isDigitsOnly(cardNumber)) {
            return false
        }
        val cardNumberLength = cardNumber.length
        if (cardNumberLength < minCardLength || cardNumberLength > maxCardLength) {
            return false
        }
        if (!pattern.matcher(cardNumber).matches()) {
            return false
        }
        // Checking final card number with Luhn algorithm
        return isLuhnValid(cardNumber)
    }

    /**
     * Reversing puts the check digit at index 0; even indices are added as they are and odd
     * indices are doubled. Example "79927398713" sums to 70, so it passes.
     */
    fun isLuhnValid(cardNumber: String): Boolean {
        val buff = StringBuffer(cardNumber)
        buff.reverse()

        var odd = 0
        var even = 0

        for (i in 0 until buff.length) {

            val ch = buff[i]
            if (!Character.isDigit(ch)) {
                // validate rejects non-digits earlier; direct callers get this exception instead.
                throw IllegalArgumentException("Not a digit: '$ch'")
            }

            val current = Character.digit(ch, 10)

            if (i % 2 == 0) {
                even += current
            } else {
                // digit sum of the doubled digit
                odd += current * 2 % 10 + current / 5
            }
        }
        return (even + odd) % 10 == 0
    }
}
