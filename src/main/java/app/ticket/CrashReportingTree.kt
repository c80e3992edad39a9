/*
 * A Timber tree that drops verbose and debug messages and, for warnings or errors carrying a
 * Retrofit HttpException, reads the status code, method and URL of the failed request.
 */
package app.ticket

import android.util.Log
import retrofit2.HttpException
import timber.log.Timber

class CrashReportingTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) return

        if (t != null && (priority == Log.ERROR || priority == Log.WARN) && t is HttpException) {
            val request = t.response()?.raw()?.request
            t.code() // HTTP status code
            request?.method // Request method
            request?.url.toString() // Request URL
        }
    }
}
