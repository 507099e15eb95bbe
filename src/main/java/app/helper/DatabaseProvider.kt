/*
 * Supplies either the app's one Room database or a repository built on it, chosen by mode on each
 * invoke. Mode 0 returns the cached WordRoomDatabase and builds it the first time, using
 * double-checked locking on WordRoomDatabase.LOCK. Any other mode wraps the wordDao of the
 * database held in app.lazyDatabase in a new WordRepository.
 */
package app.helper

import androidx.room.Room
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import app.booking.WordRepository

class DatabaseProvider(
    private val app: ManicureCalendarApp,
    private val mode: Int
) : () -> Any? {

        override fun invoke(): Any? {
            return when (mode) {
                0 -> {
                    val lock = WordRoomDatabase.LOCK
                    val applicationContext = app.applicationContext
                    // The database is built only once and cached in INSTANCE
                    var instance = WordRoomDatabase.INSTANCE
                    // Once INSTANCE is set, no lock is taken.
                    if (instance == null) {
                        synchronized(lock) {
                            // Another thread may have built it while this one waited for the lock.
                            instance = WordRoomDatabase.INSTANCE
                            if (instance != null) return instance
                            val builder = Room.databaseBuilder(
                                applicationContext.applicationContext,
                                WordRoomDatabase::class.java,
                                "word_database"
                            )
                            builder.addMigrations(
                                WordRoomDatabase.MIGRATION_1,
                                WordRoomDatabase.MIGRATION_2,
                                WordRoomDatabase.MIGRATION_3
                            )
                            // Where no migration path covers an upgrade, Room drops and recreates
                            // the tables instead of failing, so stored rows are lost.
                            builder.fallbackToDestructiveMigration()
                            instance = builder.build()
                            // This is stored while the lock is still held, so a thread waiting on
                            // the lock finds it on its recheck.
                            WordRoomDatabase.INSTANCE = instance
                        }
                    }
                    instance
                }

                else -> {
                    // A new repository is created on every call. The cast throws
                    // ClassCastException if lazyDatabase holds another type.
                    return WordRepository((app.lazyDatabase.value as WordRoomDatabase).wordDao())
                }
            }
        }
}
