package app.bootstrap

import android.app.Application

/**
 * Storage of one hosting space: its provider and its name.
 */
class HostingStorage(
    application: Application,
    val provider: HostingProvider,
    val spaceName: String
)
