/*
 * Performs a page action chosen by its code. Codes 0 and 1 show the fragment's date picker if one
 * exists. Code 2 passes getMonthDates(-1) to monthTrigger, and any other code passes
 * getMonthDates(1).
 */
package app.settings

import android.view.View

class PageNavigationListener(private val fragment: MainPageFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0, 1 -> fragment.datePicker?.show()
            2 -> {
                val dates = fragment.getMonthDates(-1)
                // The !! throws if the fragment's viewModel has not been set yet.
                fragment.viewModel!!.monthTrigger.k(dates)
            }
            else -> {
                val dates = fragment.getMonthDates(1)
                fragment.viewModel!!.monthTrigger.k(dates)
            }
        }
    }
}
