/*
 * Declares an Exception carrying an InvalidUserType, so handlers can branch on its type.
 */
package net.zalrenia.core.domain.exception

class InvalidUserException(val type: InvalidUserType) : Exception()
