/*
 * Exception type with no message that callers can catch apart from other failures.
 */
package net.zalrenia.core.domain.model.payu

class PayUCardExpiredException : Exception()
