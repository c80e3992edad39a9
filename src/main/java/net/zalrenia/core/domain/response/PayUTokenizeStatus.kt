/*
 * Status record with nullable code strings and an integer code defaulting to zero.
 */
package net.zalrenia.core.domain.response

data class PayUTokenizeStatus(var statusCode: String? = null, var codeLiteral: String? = null, var code: Int = 0)
