package network

import api2.AllowUnauthorized
import app.util.android.getAnnotationOf
import ck.d0_2
import ck.w_2
import logging.Logger
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import storage.UserStore
import java.io.IOException
import javax.inject.Inject

class SessionInterceptor : w_2 {
    @Inject
    lateinit var userInteractor: UserStore
    @Inject
    lateinit var coreApp: CoreApp

    /**
     * Injection runs in the constructor, so the fields are set before the first intercept.
     */
    init {
        net.zalrenia.core.CoreApp.component().inject(this)
    }

    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 {
        val request = chain.g()
        Logger.log("Requesting endpoint: " + request.k())

        val endpoint = request.k().d()
        // Follow calls fail before reaching the network when no user is logged in.
        if (!userInteractor.isLogged() && (endpoint == "/services/social/v1/follow/follow" || endpoint == "/services/social/v1/follow/followUsers")) {
            throw UserNotLoggedException(endpoint)
        }

        val response = chain.a(request)

        Logger.log("Response arrived: " + request.k())

        // A 401 throws unless the request is annotated AllowUnauthorized. In that case the
        // response is returned unchanged.
        if (response.j() == 401) {
            if (request.getAnnotationOf(AllowUnauthorized::class.java) == null) {
                throw InvalidLoginException(request.k().toString())
            }
        }

        return response
    }
}
