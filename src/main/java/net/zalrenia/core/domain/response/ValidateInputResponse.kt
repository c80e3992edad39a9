package net.zalrenia.core.domain.response

/**
 * Response object for password or username validation.
 */
data class ValidateInputResponse(var valid: Boolean = true, var reason: String? = null)
