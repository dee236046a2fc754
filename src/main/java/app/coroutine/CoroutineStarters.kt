@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_RECEIVER_TYPE")

package app.coroutine

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs the given block at once in the calling thread, under the thread context of [completion],
 * and resumes [completion] with its result unless the block suspends.
 */
fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
        receiver: R,
        completion: Continuation<T>
) {
    // Debug probes see the new coroutine through this wrapper. Everything below resumes the
    // wrapper, never completion directly.
    val actualCompletion = probeCoroutineCreated(completion)

    val result = try {
        val context = completion.context
        // The thread context applies only to the synchronous part of the block, and is restored
        // even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (t: Throwable) {
        // An exception thrown before the first suspension goes to the completion, not to the
        // caller.
        actualCompletion.resumeWithException(t)
        return
    }

    // A suspended block resumes the completion itself later, so resuming here would resume it
    // twice.
    if (result === COROUTINE_SUSPENDED) return

    @Suppress("UNCHECKED_CAST")
    actualCompletion.resume(result as T)
}

/**
 * Runs [block] at once with this coroutine as its continuation and returns either its unboxed
 * final state or [COROUTINE_SUSPENDED] while it or its children are still running.
 */
fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes an exceptional state, so it passes through
        // makeCompletingOnce like any result.
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            // While children are still running the caller must suspend. The final state arrives
            // later through this coroutine.
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else {
                if (state is CompletedExceptionally) throw state.cause
                state.unboxState()
            }
        }
    }
}

/**
 * Like [startUndispatchedOrReturn], but a [TimeoutCancellationException] raised for this
 * very coroutine is not rethrown; the block's own result is returned instead.
 */
fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) COROUTINE_SUSPENDED
            else {
                if (state is CompletedExceptionally) {
                    // Only a timeout raised for this coroutine is swallowed. Timeouts from other
                    // coroutines still propagate.
                    if (state.cause is TimeoutCancellationException && state.cause.coroutine === this) {
                        (result as? CompletedExceptionally)?.let { throw it.cause }
                        result
                    } else {
                        throw state.cause
                    }
                } else {
                    state.unboxState()
                }
            }
        }
    }
}
