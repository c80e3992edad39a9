package app.response

/**
 * The body of an error answer (a 4xx) from the backend. Each failing call parses the body into its
 * own subclass (errors.apiError(errorClass)), and the result travels to the caller inside
 * app.util.android.ResponseException.
 */
abstract class ErrorResponse
