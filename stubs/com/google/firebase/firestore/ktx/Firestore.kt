// Stand-in for the Firestore Kotlin extension: Firebase.firestore (Java: FirestoreKt.getFirestore(Firebase.INSTANCE)).
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
