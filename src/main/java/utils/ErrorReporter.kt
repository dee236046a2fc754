package utils

import android.util.Log

/** Reports a caught error to the log, with its stack trace. */
object ErrorReporter {
    @JvmStatic
    fun report(error: Throwable) {
        // The tag is fixed here instead of coming from Logger, but it keeps the same "## " prefix.
        Log.e("## ErrorReporter", error.message, error)
    }
}
