/*
 * Shared base for responses: holds status, paging, message and error state, and can turn a failure
 * into an exception.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import net.zalrenia.core.domain.exception.ResponseFailException

/**
 * These JSON keys are skipped when reading and writing.
 */
@JsonIgnoreProperties("deprecated",
        "cachedTill",
        "timestamps",
        "cached",
        "loggedUser")
abstract class BaseResponse : Response {
    open var name: String? = null
    open var url: String? = null
    override var message: String? = null

    override var hasNext: Boolean = false
    override var page: Int = 1
    override var status: Int = 0
    /**
     * The getter writes 1000 back into the field, so a 0 set later is replaced again on the next
     * read.
     */
    var limit: Int = 0
        get() {
            // An unset limit falls back to 1000
            if (field == 0) {
                field = 1000
            }
            return field
        }

    var error: Throwable? = null

    var isAuthenticated = false

    /**
     * For example, status 404 with no error is true, and status 200 with a stored error is also
     * true.
     */
    val isError: Boolean
        get() = status >= 400 || error != null

    /**
     * Carries the status, message and authentication flag into the exception; the stored Throwable
     * is not passed on.
     */
    fun toException(): ResponseFailException {
        return ResponseFailException(status,
                message,
                isAuthenticated)
    }

    /**
     * The base always reports empty; subclasses with content override this.
     */
    override val isEmpty: Boolean
        get() = true
}
