// Stand-in for the Auth Kotlin extension: Firebase.auth (Java: AuthKt.getAuth(Firebase.INSTANCE)).
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
