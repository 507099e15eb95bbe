package app.booking

import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/** Writes one booking through the DAO in a transaction: kind 0 inserts, 1 updates, 2 deletes. */
class BookingTransaction(val dao: MultiFactory, val booking: Booking, val kind: Int) : Callable<Unit> {
    override fun call() = (dao.primary as RoomDatabase).runInTransaction(Runnable {
        when (kind) {
            0 -> (dao.secondary as WordStatement).insert(booking)
            1 -> (dao.quaternary as WordUpdateAdapter).handle(booking)
            else -> (dao.tertiary as WordUpdateAdapter).handle(booking)
        }
    })
}
