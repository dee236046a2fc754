// Replacement for Firebase Remote Config: fetchAndActivate reads the JSON object (key -> value) in the file
// named by the system property remoteconfig.values (default stubs/remote-config.json) and makes it the
// active values; the fetch fails while the device has no network.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.requireNetwork
import com.google.firebase.task
import com.google.gson.JsonParser
import java.io.File

class FirebaseRemoteConfig internal constructor() {
    /** The active values, empty until a fetch is activated. */
    var all: Map<String, FirebaseRemoteConfigValue> = emptyMap()
        private set

    fun fetchAndActivate(): Task<Boolean> = task {
        requireNetwork()
        val json = JsonParser.parseString(File(System.getProperty("remoteconfig.values", "stubs/remote-config.json")).readText())
        all = json.asJsonObject.entrySet().associate { (key, value) -> key to FirebaseRemoteConfigValue(value.asString) }
        // Always true, where the real task gives false when the fetched values were already
        // active.
        true
    }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseApp.getInstance().remoteConfig
    }
}

class FirebaseRemoteConfigValue internal constructor(private val value: String) {
    fun asString() = value
}
