// Stand-in for Firebase Auth: anonymous sign-in gives a new random uid; it fails while the device has no network.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.requireNetwork
import com.google.firebase.task
import java.util.UUID

class FirebaseAuth internal constructor() {
    var currentUser: FirebaseUser? = null
        private set

    /**
     * Makes a new uid on each call, where the real call returns an anonymous user already signed
     * in.
     */
    fun signInAnonymously(): Task<AuthResult> = task {
        requireNetwork()
        AuthResult(FirebaseUser(UUID.randomUUID().toString()).also { currentUser = it })
    }

    companion object {
        @JvmStatic
        fun getInstance() = FirebaseApp.getInstance().auth
    }
}

class FirebaseUser internal constructor(val uid: String)

class AuthResult internal constructor(val user: FirebaseUser)
