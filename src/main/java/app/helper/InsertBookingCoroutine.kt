package app.helper

import app.booking.Booking
import app.calendar.stats.BookingViewModel
import com.torvenex.manicurecalendar.MainActivity
import kotlinx.coroutines.CoroutineScope

/**
 * The block MainResultHandler launches for a new booking (kind 0): the booking is inserted through
 * the repository, takes the id the database gave it, and its reminder is armed.
 */
class InsertBookingCoroutine(val activity: MainActivity, val viewModel: BookingViewModel, val booking: Booking) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        booking.ticketNumber = viewModel.repository.insert(booking).toInt()
        activity.scheduleReminder(booking)
    }
}
