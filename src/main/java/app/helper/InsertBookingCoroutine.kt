package app.helper

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.booking.Booking
import app.booking.WordStatement
import app.calendar.stats.SettingsViewModel
import com.torvenex.manicurecalendar.MainActivity
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.Callable

/**
 * The block MainResultHandler launches for a new booking (kind 0): the booking is inserted through
 * the DAO's insert statement, takes the id the database gave it, and its reminder is armed.
 */
class InsertBookingCoroutine(val activity: MainActivity, val viewModel: SettingsViewModel, val booking: Booking) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dao = viewModel.repository.wordDao
        booking.ticketNumber = CoroutinesRoom.execute(dao.primary as RoomDatabase, true,
            Callable { (dao.secondary as WordStatement).insertAndReturnId(booking) }).toInt()
        activity.scheduleReminder(booking)
    }
}
