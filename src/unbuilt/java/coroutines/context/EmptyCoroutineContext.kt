/*
 * Acts as the identity for combining contexts: it holds no elements, so get finds nothing, fold
 * returns its initial value, and plus returns the other context unchanged.
 */
package coroutines.context

import java.io.Serializable

public object EmptyCoroutineContext : CoroutineContext, Serializable {

    override fun hashCode(): Int = 0

    override fun <E : Element> get(key: Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun minusKey(key: Key<*>): CoroutineContext = this

    override fun toString(): String = "EmptyCoroutineContext"
}
