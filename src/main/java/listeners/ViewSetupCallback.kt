package listeners

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Kind 22 pads the view by the system bars, kind 21 leaves the page tabs as they are.
 */
class ViewSetupCallback(private val kind: Int) : OnApplyWindowInsetsListener, TabLayoutMediator.TabConfigurationStrategy {

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return windowInsets
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
    }
}
