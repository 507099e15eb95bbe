/*
 * Wraps a Kotlin function as a LiveData Observer whose onChanged passes each value on unchanged.
 * equals and hashCode follow the wrapped function, so two wrappers around the same function
 * instance compare equal.
 */
package app.settings

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    /** Kind 1, the only kind callers pass, is this observer wrapper. */
    constructor(function: (Any?) -> Unit, kind: Int) : this(function)

    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean {
        return (other is Observer<*> && other is FunctionAdapter) && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> = function
}
