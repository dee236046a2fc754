package logging

import android.util.Log

/**
 * The app's one logger. The tag is the simple class name of whatever object logs, so callers pass
 * `this`.
 */
object Logger {
    /**
     * Passing a Class object gives the tag "## Class", because the tag comes from the argument's
     * runtime class.
     */
    fun log(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
    }

    fun debug(tag: Any, message: String) {
        Log.d(tagOf(tag), message)
    }

    fun info(tag: Any, message: String) {
        Log.i(tagOf(tag), message)
    }

    fun error(tag: Any, message: String) {
        Log.e(tagOf(tag), message)
    }

    private fun tagOf(tag: Any): String = "## " + tag.javaClass.simpleName
}
