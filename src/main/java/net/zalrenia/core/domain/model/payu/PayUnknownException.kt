/*
 * Exception type that passes its message, which may be null, on to Exception.
 */
package net.zalrenia.core.domain.model.payu

class PayUnknownException(message: String?) : Exception(message)
