/*
 * Carries the backend's error status as a plain int beside the message and cause kept by
 * RequestException.
 */
package network

/**
 * A request that the backend answered with an error status; code() is the HTTP status, e.g. 409
 * when the selected tickets are no longer free.
 */
class ApiError(private val code: Int, message: String?, cause: Throwable? = null) : RequestException(message, cause) {

    fun code(): Int = code
}
