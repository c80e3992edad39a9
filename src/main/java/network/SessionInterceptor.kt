/*
 * OkHttp interceptor that logs each request and response and stops the two follow endpoints before
 * they reach the network when no user is logged in. It turns a 401 response into an
 * InvalidLoginException unless the request carries the AllowUnauthorized annotation. Its
 * dependencies are injected from the core component when an instance is constructed.
 */
package network

import api2.AllowUnauthorized
import app.util.android.getAnnotationOf
import okhttp3.Interceptor
import okhttp3.Response
import logging.Logger
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import storage.UserStore
import java.io.IOException
import javax.inject.Inject

class SessionInterceptor : Interceptor {
    @Inject
    lateinit var userInteractor: UserStore
    @Inject
    lateinit var coreApp: CoreApp

    init {
        // Injection in init makes userInteractor available before the first intercept call.
        net.zalrenia.core.CoreApp.component().inject(this)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.log("Requesting endpoint: " + request.url)

        val endpoint = request.url.encodedPath
        // The match is on the exact encoded path, so a trailing slash or a different path does not
        // trigger the exception.
        if (!userInteractor.isLogged() && (endpoint == "/services/social/v1/follow/follow" || endpoint == "/services/social/v1/follow/followUsers")) {
            throw UserNotLoggedException(endpoint)
        }

        val response = chain.proceed(request)

        Logger.log("Response arrived: " + request.url)

        if (response.code == 401) {
            // Requests annotated with AllowUnauthorized get the 401 back as an ordinary response
            // for the caller to handle.
            if (request.getAnnotationOf(AllowUnauthorized::class.java) == null) {
                throw InvalidLoginException(request.url.toString())
            }
        }

        return response
    }
}
