package app.calendar.stats

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.booking.Booking
import app.booking.BookingTransaction
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Saves an edited booking (BookingTransaction kind 1); deleteBooking passes 2, which deletes it.
 */
suspend fun updateBooking(viewModel: BookingViewModel, booking: Booking) {
    val wordDao = viewModel.repository.wordDao
    // Runs the booking operation inside a database transaction
    CoroutinesRoom.execute(wordDao.primary as RoomDatabase, true, BookingTransaction(
        wordDao, booking, 1))
}
suspend fun deleteBooking(viewModel: BookingViewModel, booking: Booking) {
    val wordDao = viewModel.repository.wordDao
    // The cast throws ClassCastException if the DAO's primary is not a RoomDatabase.
    CoroutinesRoom.execute(wordDao.primary as RoomDatabase, true, BookingTransaction(
        wordDao, booking, 2))
}

/** The block MainResultHandler launches for an edited booking (kind 1): updateBooking. */
class UpdateBookingCoroutine(val viewModel: BookingViewModel, val booking: Booking, completion: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = updateBooking(viewModel, booking)
}
