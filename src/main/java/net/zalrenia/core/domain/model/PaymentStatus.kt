/*
 * Holds a payment result, and isValid accepts it only when status is the string "200", purchase is
 * set and email is non-blank.
 */
package net.zalrenia.core.domain.model

data class PaymentStatus(
        val status: String? = null,
        val purchase: Long? = null,
        val email: String? = null
) {

    fun isValid(): Boolean {
        return status == "200"
                && purchase != null
                && email != null
                && !email.isBlank()
    }
}
