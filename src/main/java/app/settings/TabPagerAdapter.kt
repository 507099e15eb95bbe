package app.settings

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the three pagers: mode 0 the main pages (MainPageFragment), 1 the report pages
 * (ReportPageFragment), 2 the premium preview (PremiumFragment). Each page gets its position.
 */
class TabPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val mode: Int) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = if (mode == 0) 4 else 3

    override fun createFragment(position: Int): Fragment = when (mode) {
        0 -> MainPageFragment().apply { arguments = bundleOf("object" to position) }
        1 -> ReportPageFragment().apply { arguments = bundleOf("object" to position) }
        else -> PremiumFragment().apply { arguments = bundleOf("extra_fragment_premium_index" to position) }
    }
}
