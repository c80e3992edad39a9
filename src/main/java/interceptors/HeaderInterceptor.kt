/*
 * Wraps each call. The Cookie header is rewritten from the CookieStore, the request goes down the
 * chain, and the response is handed to that same store before it is returned.
 */
package interceptors

import net.zalrenia.core.CoreApp
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Carries the session: every request going to the network gets the Cookie header built by the
 * app's CookieStore, and the cookies each response sets are merged back into that store. The
 * backend knows the signed-in user only by these cookies.
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request: the store is set on the application once it is injected.
        val cookieStore = CoreApp.getInstance().cookieStore
        // header() replaces any Cookie header the request already had instead of adding a second
        // one.
        val request = chain.request().newBuilder()
                .header("Cookie", cookieStore.buildCookieHeader())
                .build()
        val response = chain.proceed(request)
        cookieStore.saveFromResponse(response)
        return response
    }
}
