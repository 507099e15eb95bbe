/*
 * Continuation base that keeps a coroutine context, by default its completion's.
 * releaseIntercepted hands any intercepted continuation back to the context's interceptor, then
 * sets it to ReleasedContinuation.
 */
package coroutine2

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ReleasableContinuation(
    completion: Continuation<Any?>?,
    val storedContext: CoroutineContext?
) : ContinuationBase(completion) {

    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    @Transient
    var intercepted: Continuation<Any?>? = null

    /**
     * Throws NullPointerException if built with a null completion and no explicit context.
     */
    override val context: CoroutineContext
        get() = storedContext!!

    override fun releaseIntercepted() {
        val current = intercepted
        if (current !== null && current !== this) {
            context[ContinuationInterceptor.Key]!!.releaseInterceptedContinuation(current)
        }
        this.intercepted = ReleasedContinuation
    }
}
