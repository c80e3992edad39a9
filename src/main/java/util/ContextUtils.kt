/*
 * Chooses the context a WebView should be created from, based on the running API level.
 */
package util

import android.content.Context
import android.content.res.Configuration
import android.os.Build

object ContextUtils {

    /**
     * The context to build a WebView with. On Android 5.x a WebView created from an AppCompat
     * context can crash while inflating, so there it gets a configuration context of its own.
     */
    fun webViewContext(context: Context): Context =
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP until Build.VERSION_CODES.M) {
            // Only API 21 and 22 fall in LOLLIPOP until M, because M itself is excluded. For
            // example, SDK 22 gets a context built from an empty Configuration, and SDK 23 gets
            // the context passed in.
            context.createConfigurationContext(Configuration())
        } else {
            context
        }
}
