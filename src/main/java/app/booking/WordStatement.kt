/*
 * Room insertion adapter for word_table whose SQL is picked by kind, together with bindBooking,
 * the 30-column binder that the update adapter shares. The insert's placeholders 1 to 30 line up
 * with bindBooking's indices.
 */
package app.booking

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import converters.DateConverters

/**
 * The DAO's statements on word_table: kind 0 inserts a booking, kind 1 is the shared
 * DELETE FROM word_table.
 */
class WordStatement(database: RoomDatabase, val kind: Int) : EntityInsertionAdapter<Booking>(database) {

    override fun createQuery() = when (kind) {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. Any other id is
        // inserted as given, and ABORT fails the insert if that id already exists.
        0 -> "INSERT OR ABORT INTO `word_table` (`date_hour`,`client`,`phone_number`,`details`,`service_1`,`service_2`,`service_3`,`service_4`,`service_5`,`service_6`,`service_7`,`service_8`,`service_9`,`service_10`,`service_11`,`service_12`,`price_1`,`price_2`,`price_3`,`price_4`,`price_5`,`price_6`,`price_7`,`price_8`,`price_9`,`price_10`,`price_11`,`price_12`,`locale`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"
        else -> "DELETE FROM word_table"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Booking) = bindBooking(statement, entity)
}

/** Binds the 30 columns in table order, id last; a null date binds NULL. */
internal fun bindBooking(statement: SupportSQLiteStatement, entity: Booking) {
    // The date is stored as the converter's Long timestamp.
    val date = DateConverters.dateToTimestamp(entity.date)
    if (date == null) statement.bindNull(1) else statement.bindLong(1, date)
    statement.bindString(2, entity.client)
    statement.bindString(3, entity.phone)
    statement.bindString(4, entity.details)
    // Index 5 + i maps option 0 to service_1 at 5 and option 11 to service_12 at 16. Prices start
    // at 17, so price 11 lands at 28.
    entity.options.forEachIndexed { i, option -> statement.bindLong(5 + i, if (option) 1L else 0L) }
    entity.prices.forEachIndexed { i, price -> statement.bindString(17 + i, price) }
    // isAtSalon fills the locale column as 1 or 0.
    statement.bindLong(29, if (entity.isAtSalon) 1L else 0L)
    // ticketNumber is the row id and is bound last to meet the nullif placeholder.
    statement.bindLong(30, entity.ticketNumber.toLong())
}
