@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import kotlin.coroutines.Continuation
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.MODE_CANCELLABLE
import kotlinx.coroutines.MODE_CANCELLABLE_REUSABLE
import kotlinx.coroutines.MODE_UNDISPATCHED
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Dispatches the task, or resumes its continuation in place when it can not or need not be
 * dispatched.
 */
internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    // MODE_UNDISPATCHED resumes in place, mode equality for cancellability decides whether
    // dispatch may be skipped.
    val delegate = delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // A cancellability mismatch or a non-dispatched delegate falls back to direct resumption,
    // since the dispatcher path needs both to agree.
    if (undispatched || delegate !is DispatchedContinuation<*> || isCancellableMode(mode) != isCancellableMode(resumeMode)) {
        resume(delegate, undispatched)
    } else {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // When the dispatcher declines, the task runs on this thread's unconfined event loop
            // rather than being lost.
            resumeUnconfined(this)
        }
    }
}

internal fun <T> DispatchedTask<T>.resume(
    delegate: Continuation<T>,
    undispatched: Boolean
) {
    // Take the task's state
    val state = takeState()
    val exception = getExceptionalResult(state)
    // An exceptional state always wins; the success value is read only when no exception was
    // found.
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))
    if (undispatched) {
        (delegate as DispatchedContinuation<T>).resumeUndispatchedWith(result)
    } else {
        delegate.resumeWith(result)
    }
}

internal fun isCancellableMode(mode: Int) = mode == MODE_CANCELLABLE || mode == MODE_CANCELLABLE_REUSABLE
internal fun isReusableMode(mode: Int) = mode == MODE_CANCELLABLE_REUSABLE

// Runs the task on the current thread's event loop, or queues it if that loop is already running unconfined tasks
private fun <T> resumeUnconfined(task: DispatchedTask<T>) {
    val eventLoop = ThreadLocalEventLoop.eventLoop

    // Queueing instead of resuming keeps nested unconfined resumptions from growing the stack.
    if (eventLoop.isUnconfinedLoopActive) {
        eventLoop.dispatchUnconfined(task)
        return
    }

    // The use count is raised before resuming and lowered in finally, so it stays balanced even
    // when the task throws.
    eventLoop.incrementUseCount(true)
    try {
        task.resume(task.delegate, true)
        // Drains tasks that the resumed one queued on the same loop before returning.
        while (eventLoop.processUnconfinedEvent()) { }
    } catch (e: Throwable) {
        task.handleFatalException(e, null)
    } finally {
        eventLoop.decrementUseCount(true)
    }
}
