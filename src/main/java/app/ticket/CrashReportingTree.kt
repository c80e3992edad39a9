package app.ticket

import android.util.Log

class CrashReportingTree : kl.a_2.b_2() {

    override fun l(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Verbose and debug messages are ignored. Only higher priorities go on.
        if (priority == Log.VERBOSE || priority == Log.DEBUG) return

        if (t != null && (priority == Log.ERROR || priority == Log.WARN) && t is fl.j_2) {
            val request = t.response()?.g()?.z0()
            t.code() // HTTP status code
            request?.h() // Request method
            request?.k().toString() // Request URL
        }
    }
}
