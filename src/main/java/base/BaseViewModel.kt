/*
 * Shared base for view models that decodes the JSON error body of a failed Retrofit call into a
 * typed object.
 */
package base

import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.HttpException

/**
 * Base of the plain view models: helpers shared by their request chains.
 */
open class BaseViewModel {

    /**
     * Reads the body of a failed HTTP response as [type]. A response without a body rethrows the
     * original error.
     */
    protected fun <T> parseError(mapper: ObjectMapper, type: Class<T>, error: HttpException): T {
        val body = error.response()?.errorBody()?.string() ?: throw error
        // Malformed or mismatched JSON makes Jackson throw, and that exception replaces the HTTP
        // one.
        return mapper.readValue(body, type)
    }
}
