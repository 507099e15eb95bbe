package app.settings

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Names each tab from the given titles; both modes (0 main, 1 report) name them the same way.
 */
class TabTitleConfigurator(private val tabs: Array<String>, private val mode: Int) :
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = tabs[position]
    }
}
