// Stand-in for Firebase core: FirebaseApp remembers the application context and holds this process's
// Firestore, Auth and Remote Config stand-ins.
package com.google.firebase

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseApp private constructor(val applicationContext: Context) {
    internal val firestore by lazy { FirebaseFirestore() }
    internal val auth = FirebaseAuth()
    internal val remoteConfig = FirebaseRemoteConfig()

    companion object {
        private var app: FirebaseApp? = null

        // Never null here, where the real call gives null when the resources hold no default
        // options.
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp =
            app ?: FirebaseApp(context.applicationContext).also { app = it }

        @JvmStatic
        fun getInstance(): FirebaseApp = app
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.")
    }
}

/** Runs [block] at once; its result, or what it threw, becomes a completed Task (listeners run on the main thread). */
internal fun <T> task(block: () -> T): Task<T> =
    try { Tasks.forResult(block()) } catch (e: Exception) { Tasks.forException(e) }

/** Fails the way a Firebase call does while the device has no network. */
internal fun requireNetwork() {
    val cm = FirebaseApp.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (cm.activeNetworkInfo?.isConnected != true) throw FirebaseException("A network error has occurred.")
}
