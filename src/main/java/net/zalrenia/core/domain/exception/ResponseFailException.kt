/*
 * Declares an Exception carrying a numeric status and a private auth flag next to its optional
 * message.
 */
package net.zalrenia.core.domain.exception

class ResponseFailException(val status: Int, message: String? = null, private val isAuthenticated: Boolean) : Exception(message) {

    companion object {
        const val TAG = "ResponseFailException"
    }

    init {
        // Description is built but not used
        "ResponseFailException: $this"
    }

    /**
     * Joins status, message and flag, so status 401, no message and false give "Status: 401 /
     * Message: null / auth: false".
     */
    override fun toString(): String {
        return "Status: " + status + " / Message: " + message + " / auth: " + isAuthenticated
    }

}
