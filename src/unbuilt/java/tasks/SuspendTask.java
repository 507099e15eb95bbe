/*
 * Bundles ten small suspend bodies in one class: label (0 to 9) picks the body and tag holds the
 * object it works on. invoke first calls create to get a fresh copy bound to the given completion,
 * then runs that copy's invokeSuspend at once with UnitValue.INSTANCE. invokeSuspend passes the
 * incoming result to PriceHelper.throwOnFailure and then performs the action for its label.
 * Because tag is cast per label, each label must be paired with a tag of the matching type at
 * construction.
 */
package tasks;

import coroutines.Continuation;

import coroutine2.FunctionContinuation;

import com.torvenex.manicurecalendar.MainActivity;
import com.google.android.gms.ads.MobileAds;

import logging.Logger;

import app.settings.HelpClickListener;

import app.session.SessionConfigs;

import util.PriceHelper;

import java.util.concurrent.Callable;

import functions.TwoArgFunction;

import app.settings.actions.AccountDisconnectAction;

import androidx.credentials.playservices.controllers.identityauth.beginsignin.a_2;
import androidx.lifecycle.b_2;

import constraints.Constraints;

import tracker.ConstraintTracker;

import concurrent.CoroutineLauncher;

import concurrent.CoroutineScope;

import app.helper.AdsInitializationListener;

import presenters.Presenter;

import units.UnitValue;

import scopes.Job;

import screen.ScreenState;

public final class SuspendTask extends FunctionContinuation implements TwoArgFunction
{
	/**
	 * Selects the branch in create, invoke and invokeSuspend.
	 */
	public final int label;
	/**
	 * Type depends on label: AccountDisconnectAction for 0 and 1, Callable for 2, SessionConfigs
	 * for 3, Constraints for 4, MainActivity for 5, HelpClickListener for 6, a_2 for 7 and 8,
	 * Presenter otherwise.
	 */
	public final Object tag;

	/**
	 * Copies this task with the same tag and label onto a new completion; value is ignored. The
	 * default branch always builds label 9, so any label outside 0 to 8 becomes 9 in the copy.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final Continuation create(final Continuation completion, final Object value)
	{
		final Continuation<UnitValue> completion1;
		final SuspendTask card;
		switch (this.label) {
			case 0:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((AccountDisconnectAction) this.tag)), completion1, 0);
				break;
			case 1:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((AccountDisconnectAction) this.tag)), completion1, 1);
				break;
			case 2:
				card = new SuspendTask((((Callable<?>) this.tag)), (Continuation<Object>) completion, 2);
				break;
			case 3:
				card = new SuspendTask((((SessionConfigs) this.tag)), (Continuation<Object>) completion, 3);
				break;
			case 4:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((Constraints) this.tag)), completion1, 4);
				break;
			case 5:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((MainActivity) this.tag)), completion1, 5);
				break;
			case 6:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((HelpClickListener) this.tag)), completion1, 6);
				break;
			case 7:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((a_2) this.tag)), completion1, 7);
				break;
			case 8:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((a_2) this.tag)), completion1, 8);
				break;
			default:
				completion1 = (Continuation<UnitValue>) completion;
				card = new SuspendTask((((Presenter) this.tag)), completion1, 9);
				break;
		}
		return card;
	}

	@Override
	public final Object invoke(Object argument, Object continuation)
	{
		// The argument cast checks the type even though create ignores the value: label 3 expects
		// SessionConfigs, label 4 ScreenState, the rest CoroutineScope; a wrong type throws
		// ClassCastException before anything runs.
		switch (this.label) {
			case 0: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			case 1: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			// Labels 2 and 3 return invokeSuspend's result; every other label discards it and
			// returns UnitValue.INSTANCE.
			case 2:
				return ((SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument)).invokeSuspend(UnitValue.INSTANCE);
			case 3:
				return ((SuspendTask) this.create((Continuation<?>)continuation, (SessionConfigs)argument)).invokeSuspend(UnitValue.INSTANCE);
			case 4: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (ScreenState)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			case 5: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			case 6: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			case 7: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			case 8: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
			default: {
				final SuspendTask cardFetcher = (SuspendTask) this.create((Continuation<?>)continuation, (CoroutineScope)argument);
				final UnitValue area = UnitValue.INSTANCE;
				cardFetcher.invokeSuspend(area);
				return area;
			}
		}
	}

	/**
	 * Any Throwable from a branch, including checked ones from Callable.call, leaves through
	 * rethrowUnchecked unchanged.
	 */
	@Override
	public final Object invokeSuspend(final Object result) {
		try {
            final int which = this.label;
            final UnitValue area = UnitValue.INSTANCE;
            final Object tag = this.tag;
            switch (which) {
				case 0: {
					PriceHelper.throwOnFailure(result);
					((AccountDisconnectAction) tag).runAction();
					return area;
				}
				case 1: {
					PriceHelper.throwOnFailure(result);
					((AccountDisconnectAction) tag).runAction();
					return area;
				}
				case 2: {
					PriceHelper.throwOnFailure(result);
					// Returns whatever the Callable produces, so invoke with label 2 yields that
					// value.
					return ((Callable<?>) tag).call();
				}
				case 3: {
					PriceHelper.throwOnFailure(result);
					// Hands back the SessionConfigs held in tag, not the incoming result.
					return tag;
				}
				case 4: {
					PriceHelper.throwOnFailure(result);
					// Logs under ConstraintTracker.TAG a message such as "Constraints changed for
					// " followed by the constraints' toString text.
					final String label = ConstraintTracker.TAG;
					final StringBuilder sb = new StringBuilder("Constraints changed for ");
					sb.append((Constraints) tag);
					Logger.get().log(label, sb.toString());
					return area;
				}
				case 5: {
					PriceHelper.throwOnFailure(result);
					final MainActivity activity = (MainActivity) tag;
					final AdsInitializationListener listener = new AdsInitializationListener(0);
					// Initializes MobileAds with the activity as context and a new listener built
					// with argument 0.
					MobileAds.initialize(activity, listener);
					return area;
				}
				case 6: {
					PriceHelper.throwOnFailure(result);
					((HelpClickListener) tag).handleClick();
					return area;
				}
				case 7: {
					PriceHelper.throwOnFailure(result);
					((a_2) tag).a();
					return area;
				}
				case 8: {
					PriceHelper.throwOnFailure(result);
					((a_2) tag).a();
					return area;
				}
				default: {
					PriceHelper.throwOnFailure(result);
					final Presenter presenter = (Presenter) tag;
					// Launches through CoroutineLauncher on the presenter's scope, cast to Job,
					// with a b_2 block built from the presenter.
					CoroutineLauncher.launch((Job) presenter.scope, null, null, new b_2(presenter, null, 11), 3);
					return area;
				}
			}
		} catch (final Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	// Rethrows checked exceptions (such as those from Callable.call()) without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		// T erases to Throwable, so the cast never fails and the original throwable is rethrown;
		// the RuntimeException return type only lets callers write throw and end the path for the
		// compiler.
		throw (T) thrown;
	}

	/**
	 * Stores label and tag as given; nothing checks that the tag matches the label until a cast
	 * runs.
	 */
	public SuspendTask(final Object tag, final Continuation continuation, final int label) {
		super(2, continuation);
		this.label = label;
		this.tag = tag;
	}
}
