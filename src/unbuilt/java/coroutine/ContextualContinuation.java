/*
 * A continuation whose context is always the empty coroutine context; resuming it passes the
 * result to PriceHelper.throwOnFailure and then returns it unchanged.
 */
package coroutine;

import coroutines.context.CoroutineContext;
import coroutines.Continuation;
import coroutines.context.EmptyCoroutineContext;

import coroutine2.BaseContinuation;

import util.PriceHelper;

public final class ContextualContinuation extends BaseContinuation
{

	public ContextualContinuation(final Continuation<Object> completion)
	{
		super(completion);
	}

	@Override
	public final CoroutineContext getContext()
	{
		return EmptyCoroutineContext.EMPTY;
	}

	@Override
	public final Object invokeSuspend(Object result)
	{
		PriceHelper.throwOnFailure(result);
		return result;
	}

}
