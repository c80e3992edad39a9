/*
 * Wraps a Retrofit error response in an HttpException whose text also names the requested url.
 */
package net.zalrenia.core.domain.exception

import retrofit2.HttpException
import retrofit2.Response

class HttpUrlException(response: Response<*>, private val url: String) : HttpException(response) {

    override fun toString() = super.toString() + " on " + url + "}"

}
