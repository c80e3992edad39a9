package network

import java.io.IOException

/**
 * A request to the backend that failed; the cause, when there is one, is the underlying error.
 */
open class RequestException(message: String?, cause: Throwable? = null) : IOException(message, cause)
