// Stand-in for Firebase's Kotlin `Firebase` object: the receiver that the Firebase Kotlin
// extensions (here only `Firebase.analytics`) hang on.
package com.google.firebase.ktx

object Firebase
