/*
 * Sets up a Room-backed SQLite database at schema version 4 with three tables: word_table,
 * spent_table and client_table. Room calls createOpenHelper to get the open helper. Its delegate
 * creates or drops the tables, stores the identity hash, wires the invalidation tracker on open
 * and passes lifecycle events to any registered callbacks. clearAllTables empties all three tables
 * in one transaction. createInvalidationTracker names the same three tables so change observers
 * are notified. wordDao creates one DAO instance on first use and returns it on later calls.
 */
package com.torvenex.manicurecalendar.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import data.WordDao
import app.support.AppHelper
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

/**
 * The Room database behind WordRoomDatabase, with three tables; the only DAO it caches is WordDao.
 */
class WordRoomDatabase_Impl : WordRoomDatabase() {
    @Volatile
    @JvmField
    var _wordDao: WordDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // RoomOpenHelper compares the delegate's version 4 with the stored version to choose
        // between creating, migrating or dropping, and checks the stored identity hash against the
        // two hash strings passed after the delegate.
        val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(4) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // Each of the twelve service flags is a NOT NULL INTEGER and each of the twelve
                // prices a NOT NULL TEXT; IF NOT EXISTS lets this statement run without failing
                // when the table is already present.
                db.execSQL("CREATE TABLE IF NOT EXISTS `word_table` (`date_hour` INTEGER NOT NULL, `client` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `details` TEXT NOT NULL, `service_1` INTEGER NOT NULL, `service_2` INTEGER NOT NULL, `service_3` INTEGER NOT NULL, `service_4` INTEGER NOT NULL, `service_5` INTEGER NOT NULL, `service_6` INTEGER NOT NULL, `service_7` INTEGER NOT NULL, `service_8` INTEGER NOT NULL, `service_9` INTEGER NOT NULL, `service_10` INTEGER NOT NULL, `service_11` INTEGER NOT NULL, `service_12` INTEGER NOT NULL, `price_1` TEXT NOT NULL, `price_2` TEXT NOT NULL, `price_3` TEXT NOT NULL, `price_4` TEXT NOT NULL, `price_5` TEXT NOT NULL, `price_6` TEXT NOT NULL, `price_7` TEXT NOT NULL, `price_8` TEXT NOT NULL, `price_9` TEXT NOT NULL, `price_10` TEXT NOT NULL, `price_11` TEXT NOT NULL, `price_12` TEXT NOT NULL, `locale` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `spent_table` (`value` TEXT NOT NULL, `is_billing` INTEGER NOT NULL, `details` TEXT NOT NULL, `title` TEXT NOT NULL, `date_hour` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `client_table` (`phone` TEXT NOT NULL, `address` TEXT NOT NULL, `details` TEXT NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // The row written next records this schema's identity hash, so a later open can
                // detect tables that no longer match the compiled schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03f587cb4a7b8d70012c370030b74872')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `word_table`")
                db.execSQL("DROP TABLE IF EXISTS `spent_table`")
                db.execSQL("DROP TABLE IF EXISTS `client_table`")
                // Callbacks are told about the destructive migration only after all three tables
                // are gone.
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The database reference is stored and the tracker initialised before user
                // callbacks run, so anything those callbacks trigger can already use both.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                // Runs before any migration step, so leftover FTS sync triggers cannot fire
                // against tables a migration changes.
                dropFtsSyncTriggers(db)
            }

            // The check is handed to AppHelper.validateTables, and its result goes back to
            // RoomOpenHelper unchanged.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = AppHelper.validateTables(db)
        }, "03f587cb4a7b8d70012c370030b74872", "b0b8725fcc24eead1251a160fff84c7f")
        val _helperConfiguration = SupportSQLiteOpenHelper.Configuration(
            config.context,
            config.name, _openCallback, false,
            false
        )
        // The factory from the configuration decides which SQLite implementation backs the helper;
        // this method only supplies the name and callback.
        return config.sqliteOpenHelperFactory.create(_helperConfiguration)
    }

    override fun clearAllTables() {
        // Deleting every row is blocking work, so calling this on the main thread throws.
        assertNotMainThread()
        val _db = openHelper.writableDatabase
        try {
            // The three deletes share one transaction, so either all tables are emptied or, if one
            // fails, none are.
            beginTransaction()
            _db.execSQL("DELETE FROM `word_table`")
            _db.execSQL("DELETE FROM `spent_table`")
            _db.execSQL("DELETE FROM `client_table`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // The full checkpoint copies the write-ahead log into the main file so the following
            // VACUUM can shrink it; VACUUM is skipped while an outer transaction is still open,
            // because SQLite refuses to vacuum inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!_db.inTransaction()) _db.execSQL("VACUUM")
        }
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps are empty because the schema has no FTS shadow tables and no views; only the
        // three listed tables are observed.
        val _shadowTablesMap: HashMap<String, String> = HashMap(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap(0)
        return InvalidationTracker(
            this,
            _shadowTablesMap,
            _viewTables,
            "word_table",
            "spent_table",
            "client_table"
        )
    }

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        // No auto-migrations are declared, so this set and the list returned below are both empty.
        return HashSet()
    }

    override fun getAutoMigrations(
        autoMigrationSpecsMap: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> {
        return ArrayList()
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
        // WordDao is registered with an empty list, meaning it needs no type converters.
        _typeConvertersMap.put(WordDao::class.java, Collections.emptyList())
        return _typeConvertersMap
    }

    override fun wordDao(): WordDao {
        // Double-checked locking: the fast path returns the cached DAO without locking, and the
        // second null check inside synchronized stops two threads that both saw null from creating
        // two instances.
        return if (_wordDao != null) {
            _wordDao!!
        } else {
            synchronized(this) {
                if (_wordDao == null) {
                    _wordDao = WordDao(this)
                }
                _wordDao
            } as WordDao
        }
    }
}
