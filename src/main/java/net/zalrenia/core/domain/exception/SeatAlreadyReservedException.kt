/*
 * Declares a Throwable subclass, not an Exception, with no message or fields.
 */
package net.zalrenia.core.domain.exception

class SeatAlreadyReservedException : Throwable()
