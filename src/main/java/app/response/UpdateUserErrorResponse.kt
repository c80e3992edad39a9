/*
 * Error response for a failed user update, naming the error, its type and the field.
 */
package app.response

data class UpdateUserErrorResponse(
    var error: String? = null,
    var errorType: String? = null,
    var field: String? = null
): ErrorResponse()
