package app.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.calendar.stats.BookingViewModel
import com.torvenex.manicurecalendar.NewWordActivity
import java.sql.Date

/**
 * Holds the booking screen's view model and the time it looks around: each new date posts that
 * whole day to the view model, whose bookings feed the near-schedule warning.
 */
class NearScheduleHolder(val activity: ComponentActivity, val wordActivity: NewWordActivity?) {

    val viewModel: BookingViewModel = ViewModelProvider(activity)[BookingViewModel::class.java]

    var timeMillis: Long = System.currentTimeMillis()

    fun updateDate(date: Date) {
        timeMillis = date.time
        viewModel.dayTrigger.value = listOf(Date(DateFormats.startOfDayMillis(timeMillis)), Date(DateFormats.endOfDayMillis(timeMillis)))
    }
}
