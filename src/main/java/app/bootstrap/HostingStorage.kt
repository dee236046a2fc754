package app.bootstrap

import android.app.Application
import java.io.File

/**
 * Storage of one hosting space: its provider, its name and the local folder for its files.
 */
class HostingStorage(
    application: Application,
    val provider: HostingProvider,
    val spaceName: String
) {
    val folder = File(application.filesDir, spaceName)
}
