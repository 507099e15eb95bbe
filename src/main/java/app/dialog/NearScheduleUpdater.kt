/*
 * Fills a warning panel with bookings that fall near the date and time entered in the booking
 * form. invoke takes the booking list as an untyped argument, drops the booking being edited, and
 * hides the container when nothing remains. Otherwise it splits the bookings into earlier, later
 * and same-time groups against the form's time, picks one booking from each group, and renders
 * them as HTML lines under a singular or plural heading.
 */
package app.dialog

import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.booking.Booking
import com.torvenex.manicurecalendar.NewWordActivity
import com.torvenex.manicurecalendar.R
import java.util.ArrayList

// Near schedule updater class
// It verifies if any schedule is near. It shows one earlier, one later and one same-time schedule from the list.
class NearScheduleUpdater(private val editedBooking: Booking?, private val container: ConstraintLayout, private val holder: NearScheduleHolder, private val nearText: TextView, private val htmlText: TextView) : (Any?) -> Any {
    override fun invoke(bookings: Any?): Any {
        // The cast is unchecked, so the argument must be a mutable list of Booking; it is the
        // caller's own list, so removals below change it too.
        val scheduleList = bookings as MutableList<Booking>
        if (editedBooking != null) {
            try {
                // Drops bookings with the same ticketNumber as editedBooking, so the booking being edited
                // is not reported as near to itself.
                val iterator = scheduleList.iterator()
                while (iterator.hasNext()) {
                    var schedule = iterator.next()
                    if (schedule.ticketNumber == editedBooking.ticketNumber) {
                        scheduleList.remove(schedule)
                    }
                }
            } catch (e: Exception) {}
        }
        if (scheduleList.isEmpty()) {
            this.container.visibility = View.GONE
            Log.d("TAG", "WarnQueryInvisible");
        } else {
            this.container.visibility = View.VISIBLE
            val activity = holder.activity as NewWordActivity
            // shownTime is parsed from the holder's date and hour text fields, so those views must
            // be non-null and hold text that parseDateTime can read.
            val shownTime = NewWordActivity.parseDateTime(holder.wordActivity!!.dateText!!.text.toString(), holder.wordActivity!!.hourText!!.text.toString())
            val timeFormat = DateFormats.timeFormat
            val findSchedulesBefore = ArrayList<Booking>()
            val findSchedulesLater = ArrayList<Booking>()
            val findSchedulesSame = ArrayList<Booking>()
            for (i in scheduleList.indices) {
                val schedule = scheduleList[i]
                // Each booking lands in exactly one group by comparing epoch millis; a booking
                // with a null date throws here.
                if (shownTime.time > schedule.date!!.time) {
                    findSchedulesBefore.add(schedule)
                } else if (shownTime.time < schedule.date!!.time) {
                    findSchedulesLater.add(schedule)
                } else if (shownTime.time == schedule.date!!.time) {
                    findSchedulesSame.add(schedule)
                }
            }
            val schedules = arrayOfNulls<Booking>(3)
            // One booking per group is kept: the first earlier one, the last later one and the
            // first same-time one, so which booking is shown depends on the order of the incoming
            // list.
            schedules[0] = if (findSchedulesBefore.isNotEmpty()) findSchedulesBefore[0] else null
            schedules[1] = if (findSchedulesLater.isNotEmpty()) findSchedulesLater[findSchedulesLater.size - 1] else null
            schedules[2] = if (findSchedulesSame.isNotEmpty()) findSchedulesSame[0] else null
            val before = schedules[0]
            var beforeText: String
            // count ends as the number of filled slots, from 1 to 3, since a non-empty list fills
            // at least one group.
            var count = 0
            if (before != null) {
                count++
                var clientName = activity.resources.getString(R.string.client_not_informed)
                // Only an exactly empty client name falls back to the not-informed string; a name
                // of spaces is shown as it is.
                if (before.client != ""){
                    clientName = before.client
                }
                beforeText = "" + activity.resources.getString(R.string.before) + " "
                beforeText += clientName + " - <font color='#DD0000'>" + timeFormat.format(before.date) + "</font><br>"
            } else {
                beforeText = ""
            }
            val later = schedules[1]
            var laterText = ""
            if (later != null) {
                count += 1
                var clientName = activity.resources.getString(R.string.client_not_informed)
                if (later.client != ""){
                    clientName = later.client
                }
                laterText = "" + activity.resources.getString(R.string.later) + " "
                laterText += clientName + " - <font color='#DD0000'>" + timeFormat.format(later.date) + "</font><br>"
            }
            val sameTime = schedules[2]
            if (sameTime != null) {
                count += 1
                var clientName = activity.resources.getString(R.string.client_not_informed)
                if (sameTime.client != ""){
                    clientName = sameTime.client
                }
                // The same-time line is appended to laterText, so the panel lists the earlier,
                // later and same-time lines in that order.
                laterText += activity.resources.getString(R.string.same_time) + " "
                laterText += clientName + " - <font color='#DD0000'>" + timeFormat.format(sameTime.date) + "</font><br>"
            }

            // Example: one earlier and one same-time booking give count 2 and the plural heading;
            // a lone later booking gives count 1 and the singular one.
            if (count > 1){
                nearText.text = activity.resources.getString(R.string.schedules_near)
            } else {
                nearText.text = activity.resources.getString(R.string.schedule_near)
            }
            Log.d("BUGGG", "Before:$beforeText")
            Log.d("BUGGG", "Later:$laterText")
            Log.d("BUGGG", "Same:")
            // fromHtml renders the font tags as red times and each <br> as a line break.
            val contentHtml = Html.fromHtml("$beforeText$laterText")
            htmlText.text = contentHtml
        }
        return Unit
    }
}
