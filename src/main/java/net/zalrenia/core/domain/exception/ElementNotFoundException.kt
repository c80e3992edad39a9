/*
 * Declares a Throwable subclass whose message defaults to null when none is given.
 */
package net.zalrenia.core.domain.exception

class ElementNotFoundException constructor(message: String? = null) : Throwable(message)
