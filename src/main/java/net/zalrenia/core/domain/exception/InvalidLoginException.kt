/*
 * Declares a Throwable subclass with an optional message that defaults to null.
 */
package net.zalrenia.core.domain.exception

class InvalidLoginException(message: String? = null) : Throwable(message)
