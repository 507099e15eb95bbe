/*
 * Holds the per-child settings a CoordinatorLayout reads (gravity, anchor, keyline, inset and
 * dodge edges, a Behavior) plus public runtime fields such as anchor and dependent views, blocking
 * flags, insets and offsets. The attribute constructor fills the settings from the
 * CoordinatorLayout_Layout styleable and, when a behavior class name is given, loads that class
 * reflectively, builds it and attaches it. setBehavior swaps behaviors later, detaching the old
 * one before attaching the new one.
 */
package coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import resources.Styleables;

/**
 * LayoutParams for CoordinatorLayout.
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams
{
	/**
	 * A {@link Behavior} that the child view should obey.
	 */
	public Behavior behavior;

	/**
	 * True once a behavior was assigned by setBehavior or named in XML, even when that behavior is
	 * null.
	 */
	public boolean behaviorSet = false;
	public int gravity = 0;
	public int anchorGravity = 0;
	/**
	 * -1 is the value kept when no keyline attribute is given.
	 */
	public int keyline = -1;
	public int anchorId = View.NO_ID;
	public int insetEdge = Gravity.NO_GRAVITY;
	public int dodgeInsetEdges = Gravity.NO_GRAVITY;
	public View anchorView;
	public View dependentView;
	public boolean dodging;
	public boolean blockingTouch;
	public boolean blockingNested;
	/**
	 * Final, so this Rect is updated in place rather than replaced.
	 */
	public final Rect insets = new Rect();

	public int offsetX, offsetY;

	public CoordinatorLayoutParams()
	{
		super(WRAP_CONTENT, WRAP_CONTENT);
	}

	/** Utility method to check interaction blocking for an input type. */
	public final boolean isBlockingInteraction(final int type)
	{
		// Type 0 reads the touch flag and type 1 the nested flag; any other type returns false.
		switch (type) {
			case 0: return blockingTouch;
			case 1: return blockingNested;
			default: return false;
		}
	}

	/** Set the behavior that this LayoutParams object should obey. */
	public final void setBehavior(final Behavior b)
	{
		// Assigning the same instance again is a no-op, so the detach and attach callbacks do not
		// fire for it.
		if (this.behavior != b) {
			if (this.behavior != null) {
				this.behavior.onDetachedFromLayoutParams();
			}
			this.behavior = b;
			this.behaviorSet = true;
			if (b != null) {
				b.onAttachedToLayoutParams(this);
			}
		}
	}

	public CoordinatorLayoutParams(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CoordinatorLayout_Layout);
		this.gravity = a.getInteger(0, Gravity.NO_GRAVITY);
		this.anchorId = a.getResourceId(1, View.NO_ID);
		this.anchorGravity = a.getInteger(2, Gravity.NO_GRAVITY);
		this.keyline = a.getInteger(6, -1);
		this.insetEdge = a.getInt(5, Gravity.NO_GRAVITY);
		this.dodgeInsetEdges = a.getInt(4, Gravity.NO_GRAVITY);
		// The presence of index 3 alone sets behaviorSet, even if its string is empty, which
		// yields a null behavior.
		this.behaviorSet = a.hasValue(3);
		if (behaviorSet) {
			// Resolve the Behavior class named in the layout and instantiate it, caching its constructor
			String name = a.getString(3);
			final Behavior parsed;
			if (TextUtils.isEmpty(name)) {
				parsed = null;
			} else {
				// A leading dot is relative to the app package, so with package a.b the name
				// ".Foo" becomes "a.b.Foo"; a name with no dot gets WIDGET_PACKAGE_NAME prepended
				// when that is non-empty; any other dotted name is used unchanged.
				if (name.startsWith(".")) {
					name = context.getPackageName() + name;
				} else if (name.indexOf('.') < 0) {
					final String packageName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
					if (!TextUtils.isEmpty(packageName)) {
						name = packageName + "." + name;
					}
				}
				try {
					// Constructors are cached per thread, keyed by full class name, so each thread
					// looks a class up only once.
					final ThreadLocal constructorsLocal = CoordinatorLayout.sConstructors;
					Map constructors = (Map) constructorsLocal.get();
					if (constructors == null) {
						constructors = new HashMap<>();
						constructorsLocal.set(constructors);
					}
					Constructor constructor = (Constructor) constructors.get(name);
					if (constructor == null) {
						constructor = Class.forName(name, false, context.getClassLoader())
								.getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
						constructor.setAccessible(true);
						constructors.put(name, constructor);
					}
					// The subclass needs a public constructor matching CONSTRUCTOR_PARAMS; it gets
					// the same context and attributes.
					parsed = (Behavior) constructor.newInstance(context, attrs);
				} catch (Exception e) {
					// Any lookup or construction failure is wrapped so the error names the class.
					throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
				}
			}
			this.behavior = parsed;
		}
		a.recycle();
		final Behavior b = this.behavior;
		if (b != null) b.onAttachedToLayoutParams(this);
	}

	public CoordinatorLayoutParams(final ViewGroup.LayoutParams p)
	{
		super(p);
	}

	public CoordinatorLayoutParams(final ViewGroup.MarginLayoutParams p)
	{
		super(p);
	}

	/**
	 * Only size and margins are copied; gravity, anchor, keyline, behavior and the other
	 * coordinator fields keep their defaults.
	 */
	public CoordinatorLayoutParams(final CoordinatorLayoutParams p)
	{
		super(p);
	}

}
