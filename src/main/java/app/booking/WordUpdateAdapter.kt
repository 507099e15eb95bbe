/*
 * Room delete and update adapter for word_table. Both kinds find the row by the booking's
 * ticketNumber.
 */
package app.booking

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/** Kind 0 deletes a booking by id, kind 1 updates every column of the booking with that id. */
class WordUpdateAdapter(database: RoomDatabase, val kind: Int) : EntityDeletionOrUpdateAdapter<Booking>(database) {

    override fun createQuery() = when (kind) {
        0 -> "DELETE FROM `word_table` WHERE `id` = ?"
        else -> "UPDATE OR ABORT `word_table` SET `date_hour` = ?,`client` = ?,`phone_number` = ?,`details` = ?,`service_1` = ?,`service_2` = ?,`service_3` = ?,`service_4` = ?,`service_5` = ?,`service_6` = ?,`service_7` = ?,`service_8` = ?,`service_9` = ?,`service_10` = ?,`service_11` = ?,`service_12` = ?,`price_1` = ?,`price_2` = ?,`price_3` = ?,`price_4` = ?,`price_5` = ?,`price_6` = ?,`price_7` = ?,`price_8` = ?,`price_9` = ?,`price_10` = ?,`price_11` = ?,`price_12` = ?,`locale` = ?,`id` = ? WHERE `id` = ?"
    }

    /**
     * Delete binds only the id, to its single placeholder.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Booking) {
        if (kind == 0) {
            statement.bindLong(1, entity.ticketNumber.toLong())
        } else {
            // Update reuses bindBooking for placeholders 1 to 30, which include SET id, then binds
            // the same id at 31 for WHERE, so the row keeps its id.
            bindBooking(statement, entity)
            statement.bindLong(31, entity.ticketNumber.toLong())
        }
    }
}
