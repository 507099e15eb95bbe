/*
 * Same resume step as ContextualContinuation, passing the result through throwOnFailure and
 * returning it, but with a caller-supplied context.
 */
package coroutine;

import coroutines.context.CoroutineContext;
import coroutines.Continuation;

import coroutine2.ReleasableContinuation;

import util.PriceHelper;

public final class WrappedContinuation extends ReleasableContinuation
{

	public WrappedContinuation(final Continuation<Object> completion, final CoroutineContext context)
	{
		super(completion, context);
	}

	@Override
	public final Object invokeSuspend(Object result)
	{
		PriceHelper.throwOnFailure(result);
		return result;
	}
}
