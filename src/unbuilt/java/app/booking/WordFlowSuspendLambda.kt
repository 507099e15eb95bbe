/*
 * Empties the DAO's table in the given WordRoomDatabase, as a suspend call.
 */
package app.booking

import com.torvenex.manicurecalendar.database.WordRoomDatabase

suspend fun TYPES(database : WordRoomDatabase) {
    val wordDao = database.wordDao()

    wordDao.deleteAll()
}
