// Stand-in for Firebase Analytics' Kotlin `Firebase.analytics` extension: gives the stand-in's
// FirebaseAnalytics instance (which needs no context).
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)
