/*
 * Returns a checked email and a suggested alternative; both are nullable.
 */
package net.zalrenia.core.domain.response

data class EmailValidateResponse(var email: String? = null, var suggestion: String? = null) : BaseResponse()
