/*
 * Maps one click to one action on a ReportPageFragment, with the action fixed by the mode given at
 * construction. The action either steps the month or year range forward or back and posts it to
 * the view model trigger, or shows the date picker. Modes 1 and 6 show the picker without touching
 * pickingStart, leaving it as it is.
 */
package app.settings

import android.view.View

class FragmentActionListener(private val fragment: ReportPageFragment, private val mode: Int)
    : View.OnClickListener { // this class handles clicks derivated from fragment views

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val range = fragment.getMonthRange(1)
                // If viewModel or its trigger is null, the safe calls make the click do nothing.
                fragment.viewModel?.monthTrigger?.value = range
            }
            1 -> { fragment.datePicker?.show() }
            2 -> {
                val range = fragment.getYearRange(-1)
                fragment.viewModel?.yearTrigger?.value = range
            }
            3 -> {
                val range = fragment.getYearRange(1)
                fragment.viewModel?.yearTrigger?.value = range
            }
            // Modes 4 and 5 differ only in the pickingStart flag, which is set before show().
            4 -> {
                fragment.datePicker?.apply {
                    pickingStart = true
                    show()
                }
            }
            5 -> {
                fragment.datePicker?.apply {
                    pickingStart = false
                    show()
                }
            }
            6 -> { fragment.datePicker?.show() }
            else -> {
                val range = fragment.getMonthRange(-1)
                fragment.viewModel?.monthTrigger?.value = range
            }
        }
    }
}
