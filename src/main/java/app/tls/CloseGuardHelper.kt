/*
 * Reaches Android's dalvik.system.CloseGuard through reflection to track resources that must be
 * closed: open starts a guard and warnIfOpen reports one still open. When the class or any of its
 * methods cannot be found, the helper is built with null methods, and both calls then do nothing.
 */
package app.tls

import java.lang.reflect.Method

public class CloseGuardHelper(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {

    public fun open(closer: String): Any? = getMethod?.let { get ->
        try {
            // get is static, so it is invoked with a null receiver, and the guard it returns is
            // then opened with closer.
            get.invoke(null).apply {
                openMethod!!.invoke(this, closer)
            }
        } catch (ignored: Exception) {
            null
        }
    }

    /**
     * Returns true only when the warnIfOpen call completed; a null guard or a failed call gives
     * false.
     */
    public fun warnIfOpen(closeGuard: Any?): Boolean {
        var warned = false
        if (closeGuard != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuard)
                warned = true
            } catch (ignored: Exception) {
            }
        }
        return warned
    }

    companion object companion {

        public fun createCloseGuard(): CloseGuardHelper {
            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                val getMethod = closeGuardClass.getMethod("get")
                val openMethod = closeGuardClass.getMethod("open", String::class.java)
                val warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
                return CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
            } catch (ignored: Exception) {
                return CloseGuardHelper(null, null, null)
            }
        }
    }
}
