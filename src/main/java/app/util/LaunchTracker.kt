package app.util

import app.config.PrefsStore

object LaunchTracker {
    private const val launchCountKey = "launch_count"

    /**
     * Counts one finished launch in the prefs.
     */
    fun onLaunchFinished(prefs: PrefsStore) {
        // Starts from 0 when the key is absent, so the first launch stores 1.
        prefs.putInt(launchCountKey, prefs.getInt(launchCountKey, 0) + 1)
    }
}
