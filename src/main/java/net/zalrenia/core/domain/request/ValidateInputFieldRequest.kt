/*
 * Carries one named input field and its value for a validation check.
 */
package net.zalrenia.core.domain.request

data class ValidateInputFieldRequest(
        val field: String,
        val value: String
)
