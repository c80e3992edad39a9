/*
 * Declares an exception with no message or fields, so callers can tell it apart only by its class.
 */
package net.zalrenia.core.domain.exception

class AppIgnoreException : Exception()
