/*
 * Declares an Exception with no message, so callers can tell it apart only by its class.
 */
package net.zalrenia.core.domain.exception

class PurchaseHashMissingException : Exception()
