/*
 * Declares a Throwable subclass whose message is the tag string passed in.
 */
package net.zalrenia.core.domain.exception

class LowMemoryException(tag: String) : Throwable(tag)
