@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch

import kotlin.coroutines.Continuation
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.ThreadLocalEventLoop
import kotlinx.coroutines.internal.DispatchedContinuation

/**
 * Гарантирует dispatch + безопасное возобновление continuation.
 */
internal fun <T> DispatchedTask<T>.a(mode: Int) {
    // Mode 4 resumes in place, mode equality for cancellability decides whether dispatch may be
    // skipped.
    val delegate = delegate
    val undispatched     = mode == 4 // undispatched mode
    // A cancellability mismatch or a non-dispatched delegate falls back to direct resumption,
    // since the dispatcher path needs both to agree.
    if (undispatched || delegate !is DispatchedContinuation<*> || b(mode) != b(resumeMode)) {
        resume(delegate, undispatched)
    } else {
        val dispatcher = delegate.dispatcher
        val context   = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // When the dispatcher declines, the task runs on this thread's unconfined event loop
            // rather than being lost.
            e(this)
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

// modes 1 and 2 are cancellable
internal fun b(mode: Int) = mode == 1 || mode == 2
// mode 2 is cancellable and reusable
internal fun c(mode: Int)    = mode == 2

// Runs the task on the current thread's event loop, or queues it if that loop is already running unconfined tasks
private fun <T> e(task: DispatchedTask<T>) {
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
