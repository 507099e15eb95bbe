package app.calendar.stats

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.booking.Booking
import app.booking.BookingTransaction
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Passes 1 to BookingTransaction; refreshDataOther is identical apart from passing 2.
 */
suspend fun refreshData(viewModel: SettingsViewModel, dataSource: Booking) {
    val wordDao = viewModel.repository.wordDao
    // Runs the booking operation inside a database transaction
    CoroutinesRoom.execute(wordDao.primary as RoomDatabase, true, BookingTransaction(
        wordDao, dataSource, 1))
}
suspend fun refreshDataOther(viewModel: SettingsViewModel, dataSource: Booking) {
    val wordDao = viewModel.repository.wordDao
    // The cast throws ClassCastException if the DAO's primary is not a RoomDatabase.
    CoroutinesRoom.execute(wordDao.primary as RoomDatabase, true, BookingTransaction(
        wordDao, dataSource, 2))
}

/** The block MainResultHandler launches for an edited booking (kind 1): refreshData. */
class RefreshDataCoroutine(val viewModel: SettingsViewModel, val dataSource: Booking, completion: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshData(viewModel, dataSource)
}
