package app.dialog

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import app.calendar.stats.SettingsViewModel
import com.torvenex.manicurecalendar.NewWordActivity
import java.sql.Date

/**
 * Holds the booking screen's view model and the time it looks around: each new date posts that
 * whole day to the view model, whose bookings feed the near-schedule warning.
 */
class ActivityHolder(val activity: ComponentActivity, val wordActivity: NewWordActivity?) {

    val viewModel: SettingsViewModel = ViewModelProvider(activity)[SettingsViewModel::class.java]

    var timeMillis: Long = System.currentTimeMillis()

    fun updateDate(date: Date) {
        timeMillis = date.time
        viewModel.dayTrigger.value = listOf(Date(DateFormats.startOfDayMillis(timeMillis)), Date(DateFormats.endOfDayMillis(timeMillis)))
    }
}
