package tasks

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

/**
 * Swipes the pager to the page after the selected one (back to the first after the last), then
 * posts itself again. It stops once the pager has left the window.
 */
class PageSwapTask(
    private val viewPager: ViewPager2,
    private val currentPage: Ref.IntRef,
    private val handler: Handler,
    private val kind: Int
) : Runnable {

    override fun run() {
        if (!viewPager.isAttachedToWindow) return
        if (currentPage.element >= (viewPager.adapter?.itemCount ?: 0)) {
            currentPage.element = 0
        }
        viewPager.setCurrentItem(currentPage.element, true)
        handler.postDelayed(this, 3500)
    }
}
