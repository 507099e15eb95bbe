/*
 * Builds the Bundle to be saved. It starts from the previously restored bundle in c, then adds the
 * current state of each handle held by the lazily created x0_2, and finally resets b.
 */
@file:Suppress("UNCHECKED_CAST")

package androidx.lifecycle

import android.os.Bundle

class w0_2(
    savedStateRegistry: g5.b0_2,
    owner: h1_2,
) : p2.c_2 {
    @JvmField
    var b: Boolean = false

    @JvmField
    var c: Bundle? = null

    @JvmField
    val a: g5.b0_2 = savedStateRegistry

    @JvmField
    val d: Lazy<x0_2> = lazy(h_2(1, owner) as () -> x0_2)

    override fun a(): Bundle {
        val bundle = Bundle()
        val restored = c
        if (restored != null) {
            bundle.putAll(restored)
        }
        // The restored bundle is copied first, then each registered handle's state under its key.
        val iterator = d.value.d.entries.iterator()
        while (iterator.hasNext()) {
            val (key, handle) = iterator.next()
            val saved = handle.savedStateProvider().saveState()
            // This compares by reference against the shared Bundle.EMPTY. putBundle replaces any
            // restored entry that has the same key.
            if (saved != Bundle.EMPTY) bundle.putBundle(key, saved)
        }
        b = false
        return bundle
    }
}
