/*
 * Shows the report pages in a pager with a tab strip, built in onViewCreated from an adapter and a
 * title configurator that both receive mode 1. Unlike MainTabsFragment, it links no floating
 * action buttons to page changes, and it uses its own layout and view ids.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torvenex.manicurecalendar.R
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayout

class ReportTabsFragment : Fragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var pagerAdapter: TabPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.base_fragment_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Mode 1 selects the three report pages; their tab titles come from R.array.tabs_report.
        pagerAdapter = TabPagerAdapter(childFragmentManager, lifecycle, 1)
        viewPager = view.findViewById(R.id.pager_report)
        // Setting the adapter first is required, because the mediator's attach() throws when the
        // pager has no adapter yet.
        viewPager.adapter = pagerAdapter
        /**
         * [TabLayout]
         */
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout_report)
        val tabs = resources.getStringArray(R.array.tabs_report)
        TabLayoutMediator(
            tabLayout,
            viewPager,
            TabTitleConfigurator(tabs, 1)
        ).attach()
    }

}
