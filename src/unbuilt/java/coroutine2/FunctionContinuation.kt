/*
 * Base for suspend lambdas that records their arity; with no completion attached, toString renders
 * the lambda's signature through Reflection.
 */
package coroutine2

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class FunctionContinuation(
    final override val arity: Int,
    completion: Continuation<Any?>?
) : ReleasableContinuation(completion), FunctionBase<Any?> {
    final override fun toString(): String =
        if (completion == null) Reflection.renderLambdaToString(this) else super.toString()
}
