/*
 * Throwable that carries the parsed error response together with its cause.
 */
package app.util.android

import app.response.ErrorResponse as ApiResponse

class ResponseException(val response: ApiResponse, t: Throwable) : Throwable(t)
