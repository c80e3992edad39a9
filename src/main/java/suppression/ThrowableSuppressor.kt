/*
 * Records exception as suppressed on cause through Throwable.addSuppressed.
 */
package suppression

import kotlin.internal.PlatformImplementations

open class ThrowableSuppressor : PlatformImplementations() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
