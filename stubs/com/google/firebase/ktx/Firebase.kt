// Stand-in for the Firebase Kotlin entry point: the Firebase object and Firebase.initialize(context).
package com.google.firebase.ktx

import android.content.Context
import com.google.firebase.FirebaseApp

object Firebase

fun Firebase.initialize(context: Context): FirebaseApp? = FirebaseApp.initializeApp(context)
