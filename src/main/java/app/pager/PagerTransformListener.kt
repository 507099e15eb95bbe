/*
 * Page change callback whose reaction depends on mode. In mode 2, owner is an IntRef that receives
 * the selected page as a 1-based number, and state is a Handler whose message 0 is removed once
 * the user starts dragging. In mode 1, owner and state are two extended FABs, and both are shown
 * on every scroll callback. Owner and state must have the types the mode expects, or the casts
 * throw.
 */
package app.pager

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import kotlin.jvm.internal.Ref

// mode 1: FAB reset while scrolling, 2: auto-scroll page tracking
public class PagerTransformListener(public val owner: Any?, public val mode: Int, public var state: Any?) : ViewPager2.OnPageChangeCallback() {

    /**
     * Stores position plus one, so selecting position 0 stores 1. Modes other than 2 ignore this
     * event.
     */
    public override fun onPageSelected(position: Int) {
        when (mode) {
            2 -> {
                (owner as Ref.IntRef).element = position + 1
            }
        }
    }

    /**
     * Only the DRAGGING state matters. Idle and settling states leave queued messages in place.
     */
    public override fun onPageScrollStateChanged(scrollState: Int) {
        when (mode) {
            2 -> {
                // Once the user drags, the pending page swap (message 0) is dropped.
                if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                    (state as Handler).removeMessages(0)
                }
            }
        }
    }

    /**
     * This fires repeatedly during a scroll, so in mode 1 show() is called many times per gesture.
     * Other modes ignore it.
     */
    public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (mode) {
            1 -> {
                (owner as ExtendedFloatingActionButton).show()
                (state as ExtendedFloatingActionButton).show()
            }
        }
    }
}
