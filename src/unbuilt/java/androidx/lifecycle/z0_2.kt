/*
 * A Runnable with two behaviors, picked by the constructor used. With q 0, it hands a stored
 * lifecycle event to a LifecycleRegistry at most once, using y as a done flag. With q 1, it
 * re-posts itself on each animation frame while the behavior's helper keeps settling, and once
 * settling stops it calls onDismiss through b.b only if y was true.
 */
package androidx.lifecycle

import android.view.View
import com.google.android.material.behavior.SwipeDismissBehavior

public class z0_2 : Runnable {
    // 0: dispatches a lifecycle event once; 1: keeps a swipe-dismiss settle animation running
    public val q: Int
    public val z: Any
    public val A: Any
    /**
     * With q 0, y starts false and marks the event as already dispatched. With q 1, y comes from
     * the constructor and decides whether dismissal is reported.
     */
    public var y: Boolean = false

    public constructor(registry: LifecycleRegistry, event: Lifecycle.Event) {
        q = 0
        this.z = registry
        A = event
    }

    public constructor(behavior: SwipeDismissBehavior<*>, z: View, y: Boolean) {
        q = 1
        A = behavior
        this.z = z
        this.y = y
    }

    override fun run() {
        val t = z
        val p = A
        when (q) {
            0 -> {
                if (!y) {
                    (t as LifecycleRegistry).handleLifecycleEvent(p as Lifecycle.Event)
                    // Once y is set, later runs of the same instance do nothing.
                    y = true
                }
            }
            else -> {
                val v = t as View
                val b = p as SwipeDismissBehavior<*>
                val helper = b.a
                // A null helper, or a helper that has finished settling, ends the frame loop,
                // because this object is then not posted again.
                if (helper != null && helper.continueSettling()) {
                    v.postOnAnimation(this)
                } else if (y) {
                    b.b?.onDismiss(v)
                }
            }
        }
    }
}
