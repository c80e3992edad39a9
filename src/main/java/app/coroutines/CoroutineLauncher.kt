@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation through its interceptor in a cancellable way.
 * An exception thrown while starting is passed to [completion].
 */
fun Continuation<Unit>.startCancellable(
        completion: Continuation<*>
) {
    runSafely(completion) {
        intercepted().resumeCancellableWith(Result.success(Unit))
    }
}

/**
 * Creates a coroutine from this block and starts it through its interceptor in a cancellable way.
 * An exception thrown while starting is passed to [completion].
 */
fun <R, T> (suspend (R) -> T).startCancellableWithHandler(
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((cause: Throwable) -> Unit)? = null
){
    runSafely(completion) {
        // onCancellation is handed to the cancellable resume along with the first resume of the
        // new coroutine.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    }
}

/**
 * Any exception thrown while starting goes to the completion as a failed result instead of
 * escaping to the caller, so the outcome is always reported through the continuation.
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (ex: Throwable) {
        completion.resumeWith(Result.failure(ex))
    }
}
