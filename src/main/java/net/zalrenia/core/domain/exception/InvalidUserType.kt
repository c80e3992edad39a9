/*
 * Lists the three kinds, PHONE, EMAIL and PAYMENT_CARD, that an InvalidUserException can carry.
 */
package net.zalrenia.core.domain.exception

enum class InvalidUserType {
    PHONE,
    EMAIL,
    PAYMENT_CARD
}
