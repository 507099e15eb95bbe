package coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A {@link ViewTreeObserver.OnPreDrawListener pre-draw listener} that lets the
 * layout update its child views before each draw.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	public final CoordinatorLayout coordinatorLayout;

	public PreDrawListener(final CoordinatorLayout coordinatorLayout)
	{
		this.coordinatorLayout = coordinatorLayout;
	}

	@Override
	public final boolean onPreDraw()
	{
		// Runs before every frame. Returning true never cancels the draw.
		coordinatorLayout.onChildViewsChanged(0);
		return true;
	}
}
