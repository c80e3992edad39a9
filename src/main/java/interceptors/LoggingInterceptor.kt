/*
 * Wraps chain.proceed with Timber debug logs and times it.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Logs each request that goes to the network and its answer: method, URL, status and the time it
 * took. A failed call is logged with its error and rethrown.
 */
class LoggingInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Timber.d("--> %s %s", request.method, request.url)
        // nanoTime is monotonic, so changes to the wall clock don't skew the duration.
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Timber.d(e, "<-- HTTP FAILED %s", request.url)
            // The exception is rethrown unchanged so the caller still sees the failure; exceptions
            // other than IOException pass through unlogged.
            throw e
        }
        // toMillis truncates; for example, 1,999,999 ns gives 1 ms.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        Timber.d("<-- %d %s (%d ms)", response.code, request.url, tookMs)
        return response
    }
}
