// Stand-in for Firebase Analytics: each event and its parameters go to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name ${params?.keySet()?.associateWith { params.get(it) }}")
    }

    companion object {
        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context) = FirebaseAnalytics()
    }
}
