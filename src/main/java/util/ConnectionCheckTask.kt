package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import utils.NetworkUtils

/**
 * Checks the connection and hands the answer to the callback on the main thread.
 */
class ConnectionCheckTask(private val context: Context, private val callback: (Boolean) -> Unit) {
    fun execute() {
        // The check also runs on the main thread, in a later message rather than at once.
        Handler(Looper.getMainLooper()).post { callback(NetworkUtils.isConnected(context)) }
    }
}
