/*
 * Callable function type that re-declares whether invoking it suspends.
 */
package reflect.property

import kotlin.reflect.KCallable

interface SuspendableCallable<R> : Function<R>, KCallable<R> {
    override val isSuspend: Boolean
}
