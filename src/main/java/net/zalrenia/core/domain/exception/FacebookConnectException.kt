/*
 * Declares an Exception subclass with an optional message that defaults to null.
 */
package net.zalrenia.core.domain.exception

class FacebookConnectException(message: String? = null) : Exception(message)
