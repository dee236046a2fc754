package app.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import app.config.PrefsStore

object ProcessUtils {
    /**
     * The name of this process, as the activity manager reports it.
     */
    fun processName(app: Application): String? {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Null when the process list is unavailable or has no entry for this pid.
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    // The main process carries the package name; others add a ":suffix".
    fun isMainProcess(app: Application): Boolean = processName(app) == app.packageName

    // How long the splash waits for the helper, 10 s unless the pref says otherwise
    fun initTimeoutMillis(prefs: PrefsStore): Long = prefs.getLong("init_timeout_millis", 10_000L)
}
