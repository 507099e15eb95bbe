package app.reset

import android.content.Context
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import com.torvenex.manicurecalendar.ManicureCalendarApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Delete-all of the settings screen: cancels the reminder of every booking, then deletes all
 * bookings. The one caller passes false for flag, and nothing here depends on it.
 */
class AppDataResetter(val context: Context, val flag: Boolean) {

    fun resetAll() {
        val app = context.applicationContext as ManicureCalendarApp
        app.applicationScope.launch(Dispatchers.IO) {
            val reminders = ScheduleHelper(context, 2)
            app.repository.getAllWords().forEach { reminders.cancelReminder(it) }
            app.repository.wordDao.deleteAll()
        }
    }
}
