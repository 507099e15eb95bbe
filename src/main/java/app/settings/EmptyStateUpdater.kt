/*
 * Acts as a callback that takes a list of bookings, submits it to the adapter, and shows or hides
 * a message for an empty list. The message depends on the period: day, week, month or all.
 */
package app.settings

import android.util.Log
import android.view.View
import android.widget.TextView
import com.torvenex.manicurecalendar.R
import app.booking.Booking

/**
 * Implements (Any?) -> Unit so an instance can be passed wherever a plain function of that type is
 * expected.
 */
class EmptyStateUpdater(
    private val adapter: AppointmentAdapter,
    private val emptyView: TextView,
    private val period: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<Booking>
        // period: 0 = day, 1 = week, 2 = month, anything else = all
        when (period) {
            0 -> {
                // submitList diffs the list in the background, but the empty-state check reads the
                // list directly, so it does not wait for the rows to update.
                adapter.submitList(list)
                if (list.isEmpty()) {
                    emptyView.setText(R.string.nothing_day)
                    emptyView.visibility = View.VISIBLE
                } else emptyView.visibility = View.GONE
            }

            1 -> {
                adapter.submitList(list)

                if (list.isEmpty()) {
                    emptyView.setText(R.string.nothing_week)
                    emptyView.visibility = View.VISIBLE
                } else emptyView.visibility = View.GONE
            }

            2 -> {
                adapter.submitList(list)

                if (list.isEmpty()) {
                    emptyView.setText(R.string.nothing_month)

                    emptyView.visibility = View.VISIBLE
                } else emptyView.visibility = View.GONE
                // Only the month period logs each list it receives.
                Log.d("TAG", "Changed! $list")
            }

            else -> {
                adapter.submitList(list)

                if (list.isEmpty()) {
                    emptyView.setText(R.string.nothing_all)
                    emptyView.visibility = View.VISIBLE
                } else emptyView.visibility = View.GONE
            }
        }
    }

}
