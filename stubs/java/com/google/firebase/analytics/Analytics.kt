// Stand-in for Firebase Analytics' Kotlin logEvent { } extension: builds the parameters and
// passes them to FirebaseAnalytics.logEvent (which, in the stand-in, does nothing).
package com.google.firebase.analytics

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    logEvent(name, ParametersBuilder().apply(block).bundle)
}
