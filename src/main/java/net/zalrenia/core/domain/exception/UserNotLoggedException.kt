/*
 * Declares an Exception with the full set of Exception constructors, each handing its arguments
 * straight to the matching super constructor.
 */
package net.zalrenia.core.domain.exception

import android.os.Build
import androidx.annotation.RequiresApi

class UserNotLoggedException : Exception {
    constructor() : super() {}
    constructor(message: String) : super(message) {}
    constructor(message: String, cause: Throwable) : super(message, cause) {}
    constructor(cause: Throwable) : super(cause) {}

    /**
     * This constructor may only be called on API level 24 (N) or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    constructor(
            message: String, cause: Throwable, enableSuppression: Boolean,
            writableStackTrace: Boolean) : super(message, cause, enableSuppression,
            writableStackTrace) {
    }

}
