/*
 * Forwards every call to Timber with the same arguments, so what gets logged, and where, depends
 * on the trees planted in Timber. @JvmStatic lets Java call Logger.d(...) without going through
 * INSTANCE. Many names are aliases: log, a, d and debug all log at debug level, and warn and
 * warning both log at warning level.
 */
package logging

import timber.log.Timber

/**
 * The app's log front: every call goes to Timber (debug, info, warning or error level).
 */
object Logger {

    @JvmStatic
    fun log(message: String?) = Timber.d(message)

    /**
     * Passes the throwable alone, and Timber writes its stack trace as the message.
     */
    @JvmStatic
    fun log(error: Throwable?) = Timber.d(error)

    @JvmStatic
    fun a(message: String?) = Timber.d(message)

    @JvmStatic
    fun d(message: String?) = Timber.d(message)

    @JvmStatic
    fun d(error: Throwable?) = Timber.d(error)

    @JvmStatic
    fun debug(message: String?) = Timber.d(message)

    @JvmStatic
    fun info(message: String?) = Timber.i(message)

    @JvmStatic
    fun warn(message: String?) = Timber.w(message)

    @JvmStatic
    fun warning(message: String?) = Timber.w(message)

    @JvmStatic
    fun logWarning(error: Throwable?) = Timber.w(error)

    @JvmStatic
    fun e(error: Throwable?, message: String?) = Timber.e(error, message)

    @JvmStatic
    fun error(message: String?) = Timber.e(message)

    @JvmStatic
    fun error(error: Throwable?) = Timber.e(error)

    @JvmStatic
    fun error(error: Throwable?, message: String?) = Timber.e(error, message)

    @JvmStatic
    fun errorWithMessage(error: Throwable?, message: String?) = Timber.e(error, message)

    @JvmStatic
    fun logError(error: Throwable?) = Timber.e(error)
}
