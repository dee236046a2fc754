// Stand-in for Firebase Auth: anonymous sign-in gives a new random uid; it fails while the device has no network.
package com.google.firebase.auth

import android.content.Context
import android.net.ConnectivityManager
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import com.google.firebase.task
import java.util.UUID

class FirebaseAuth internal constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> = task {
        val cm = FirebaseApp.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm.activeNetworkInfo?.isConnected != true) throw FirebaseException("A network error has occurred.")
        AuthResult(FirebaseUser(UUID.randomUUID().toString()).also { currentUser = it })
    }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseApp.getInstance().auth
    }
}

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser)
