package app.booking

import androidx.room.RoomDatabase
import java.util.concurrent.Callable

/**
 * Writes one booking through the DAO in a transaction: kind 0 inserts and gives the new id, 1 updates,
 * 2 deletes (both give the rows changed).
 */
class BookingTransaction(val dao: MultiFactory, val booking: Booking, val kind: Int) : Callable<Long> {
    override fun call(): Long = (dao.primary as RoomDatabase).runInTransaction(Callable {
        when (kind) {
            0 -> (dao.secondary as WordStatement).insertAndReturnId(booking)
            1 -> (dao.quaternary as WordUpdateAdapter).handle(booking).toLong()
            else -> (dao.tertiary as WordUpdateAdapter).handle(booking).toLong()
        }
    })
}
