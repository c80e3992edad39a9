/*
 * OkHttp interceptor that tags every outgoing request with fixed identification headers and query
 * parameters, then adjusts the status of successful responses. intercept builds the changed
 * request and passes it down the chain. It runs the returned response through fixStatusCode before
 * handing it back, so callers see the status taken from the x-status-code header.
 */
package network

import api2.AllowGone
import app.util.LocaleHelper
import app.util.android.getAnnotationOf
import app.util.android.lowerCaseHeaders
import okhttp3.Interceptor
import okhttp3.Response
import storage.UserStore
import java.io.IOException

class AuthHeaderInterceptor(private val userInteractor: UserStore) : Interceptor {
    companion object {
        const val HEADER_USER_AGENT = "User-Agent"
        /**
         * This and HEADER_X_LANGUAGE are used as query parameter names in intercept, not as
         * headers.
         */
        const val HEADER_SOURCE = "source"
        const val HEADER_X_SOURCE = "X-Source"
        const val HEADER_X_APP_VERSION = "X-GoOut-App-Version"
        const val HEADER_X_APP_PLATFORM = "X-GoOut-App-Platform"
        const val PARAM_SOURCE_APP = "sample.android"
        const val PARAM_USERAGENT_USER = "net.sample.app/Android"
        const val HEADER_X_LANGUAGE = "language"
    }

    // A successful response takes the status sent in the x-status-code header;
    // 410 becomes 200 for requests annotated with AllowGone.
    private fun fixStatusCode(response: Response): Response {
        val mHeaders = response.lowerCaseHeaders
        var newResponse = response
        // Dividing by 100 selects codes 200 to 299. For example, 204 / 100 = 2 is rewritten, while
        // 302 / 100 = 3 keeps its code.
        if (newResponse.code / 100 == 2 && mHeaders.get("x-status-code") != null) {
            try {
                // A missing header is excluded above. A non-numeric value throws
                // NumberFormatException, which is caught below and leaves the response unchanged.
                var code = Integer.parseInt(mHeaders.get("x-status-code") ?: "")
                if (code == 410 && newResponse.request.getAnnotationOf(AllowGone::class.java) != null) {
                    code = 200
                }
                // For example, a 200 carrying x-status-code 404 becomes 404, and with 410 on an
                // AllowGone request it stays 200; only the code is changed on the rebuilt
                // response.
                newResponse = newResponse.newBuilder().code(code).build()
            } catch (ignored: NumberFormatException) {
            }
        }
        return newResponse
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // header() replaces any value already set, while addHeader below appends, so a request
        // that already has X-Source ends up with two.
        requestBuilder.header(HEADER_USER_AGENT, PARAM_USERAGENT_USER)
        requestBuilder.header(HEADER_X_APP_VERSION, "")
        requestBuilder.header(HEADER_X_APP_PLATFORM, "Android")
        requestBuilder.addHeader(HEADER_X_SOURCE, PARAM_SOURCE_APP)
        // For example, /x?a=1 becomes /x?a=1&source=sample.android&language=<code>;
        // addQueryParameter appends even if the name is already present.
        requestBuilder.url(chain.request().url.newBuilder()
                .addQueryParameter(HEADER_SOURCE, PARAM_SOURCE_APP)
                .addQueryParameter(HEADER_X_LANGUAGE, LocaleHelper.getLanguageCode())
                .build())

        // The status rewrite runs on the response after the rest of the chain has returned.
        return fixStatusCode(chain.proceed(requestBuilder.build()))
    }
}
