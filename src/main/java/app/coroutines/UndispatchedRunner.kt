@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Starts the coroutine immediately in the caller's thread until the first suspension point.
 */
fun <R, T> (suspend (R) -> T).startUndispatched(
        receiver: R, completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val undispatchedCompletion = try {
        val context = completion.context
        // The completion's thread context is installed only for the synchronous part up to the
        // first suspension, and finally restores it even when the block throws.
        val updated = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, updated)
        }
    } catch (ex: Throwable) {
        // A synchronous throw fails the coroutine; returning here keeps it from also being resumed
        // with a result below.
        actualCompletion.resumeWith(Result.failure(ex))
        return
    }

    // When the block suspends, it resumes the completion itself later, so resuming here would
    // complete it twice.
    if (undispatchedCompletion !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(undispatchedCompletion as T))
    }
}

/**
 * Runs [block] undispatched for [coroutine] and returns its result, or [COROUTINE_SUSPENDED]
 * when it suspends or has to wait for children. A timeout of [coroutine] itself is not rethrown.
 */
fun <T, R> runUndispatchedOrSuspend(
        coroutine: ScopeCoroutine<T>,
        receiver: R,
        block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (ex: Throwable) {
        // Wrapping a synchronous throw lets it go through makeCompletingOnce like any other
        // result.
        CompletedExceptionally(ex)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // Children are still running, so the coroutine completes later and the caller has to suspend.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Only a timeout raised by this coroutine is replaced by the block's own outcome; any
        // other cause is thrown.
        if (cause is TimeoutCancellationException && cause.coroutine === coroutine) {
            when {
                result is CompletedExceptionally -> throw result.cause // just rethrow if we are given exception
                else -> return result // otherwise return result value
            }
        } else {
            // means unhandled exception - just throw the original one
            throw cause
        }
    }
    return state.unboxState()
}
