/*
 * Shows swipeable child pages with a tab strip and ties page changes to two floating action
 * buttons found in the host activity, not in this fragment's layout. onViewCreated binds the
 * adapter to the pager, registers the page listener, then attaches the tab mediator, which labels
 * tabs from a string array. Adapter and title configurator get the same mode value, so titles line
 * up with pages.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.pager.PagerTransformListener
import com.torvenex.manicurecalendar.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MainTabsFragment : Fragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: TabPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.base_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Mode 0 selects the four main pages; their tab titles come from R.array.tabs below.
        pagerAdapter = TabPagerAdapter(childFragmentManager, lifecycle, 0)
        viewPager = view.findViewById(R.id.pager)
        // Must come before attach() below, which throws IllegalStateException when the pager has
        // no adapter.
        viewPager.adapter = pagerAdapter
        /**
         * [ViewPager2] transition
         */
        val fabAppointment = requireActivity().findViewById<ExtendedFloatingActionButton>(R.id.fab)
        // Both lookups search the activity's views, so the activity layout must hold R.id.fab and
        // R.id.fab_report.
        val fabReport = requireActivity().findViewById<ExtendedFloatingActionButton>(R.id.fab_report)
        viewPager.registerOnPageChangeCallback(PagerTransformListener(fabAppointment, 1, fabReport))
        /**
         * [TabLayout]
         */
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val tabs = resources.getStringArray(R.array.tabs)
        TabLayoutMediator(
            tabLayout,
            viewPager,
            TabTitleConfigurator(tabs, 0)
        ).attach()
    }

}
