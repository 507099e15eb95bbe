package app.calendar.stats

import app.booking.Booking
import app.booking.BookingTransaction
import database.room.c_2
import database.room.z_2

/**
 * Passes 1 to BookingTransaction; refreshDataOther is identical apart from passing 2.
 */
suspend fun refreshData(viewModel: SettingsViewModel, dataSource: Booking) {
    val wordDao = viewModel.repository.wordDao
    // Runs the booking operation inside a database transaction
    c_2.a.d(wordDao.db as z_2, true, BookingTransaction(
        wordDao, dataSource, 1))
}
suspend fun refreshDataOther(viewModel: SettingsViewModel, dataSource: Booking) {
    val wordDao = viewModel.repository.wordDao
    // The cast throws ClassCastException if the DAO's db is not a z_2.
    c_2.a.d(wordDao.db as z_2, true, BookingTransaction(
        wordDao, dataSource, 2))
}
