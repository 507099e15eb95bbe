// Stand-in for Firebase Analytics' ParametersBuilder: collects an event's parameters into a
// Bundle for the logEvent { } extension.
package com.google.firebase.analytics

import android.os.Bundle

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
