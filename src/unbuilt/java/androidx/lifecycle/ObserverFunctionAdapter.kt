/*
 * Wraps a one-argument function as an Observer and hands each onChanged value straight to it. The
 * kind picks a branch, but every branch does the same thing.
 */
package androidx.lifecycle

import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(@JvmField val delegate: (Any?) -> Any?, @JvmField val kind: Int) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(p0: Any?) {
        when (kind) {
            0 -> delegate.invoke(p0)
            1 -> delegate.invoke(p0)
            else -> delegate.invoke(p0)
        }
    }

    override fun getFunctionDelegate(): Function<*> = when (kind) {
        0 -> delegate
        1 -> delegate
        else -> delegate
    }

    /**
     * Two adapters are equal when they wrap equal functions, whatever their kind, so a new wrapper
     * around the same function matches an existing one. hashCode follows the delegate to stay
     * consistent with this.
     */
    override fun equals(other: Any?): Boolean = when (kind) {
        0 -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
        1 -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
        else -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = when (kind) {
        0 -> delegate.hashCode()
        1 -> delegate.hashCode()
        else -> delegate.hashCode()
    }
}
