/*
 * Adds columns to word_table when the Room schema is upgraded. Which set of ALTER statements runs
 * depends only on migrationStep; the start and end versions only go to Migration. Step 0 adds
 * phone_number, step 1 adds services and prices 3 to 6, and any other value adds 7 to 12. Every
 * new column is NOT NULL with a default, so rows that already exist get a value.
 */
package app.booking

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class WordMigration(start: Int, end: Int, val migrationStep: Int) : Migration(start, end) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // The branch never looks at start or end, so each instance must be built with the step
        // that fits its version pair; for example, step 7 falls to else and runs migrateFrom3To4.
        when (migrationStep) {
            0 -> migrateFrom1To2(database)
            1 -> migrateFrom2To3(database)
            else -> migrateFrom3To4(database)
        }
    }

    private fun migrateFrom1To2(database: SupportSQLiteDatabase) {
        // SQLite adds a NOT NULL column only when it has a default, so old rows get an empty
        // phone_number.
        database.execSQL("ALTER TABLE word_table  ADD COLUMN phone_number TEXT NOT NULL DEFAULT ''")
    }

    private fun migrateFrom2To3(database: SupportSQLiteDatabase) {
        // Service columns are INTEGER with default 0, while the price columns below are TEXT with
        // default '0'.
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_3 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_4 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_5 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_6 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_3 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_4 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_5 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_6 TEXT NOT NULL DEFAULT '0'")
    }

    private fun migrateFrom3To4(database: SupportSQLiteDatabase) {
        // Running one step twice on the same table fails, because each column name can be added
        // only once.
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_7 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_8 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_9 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_10 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_11 INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN service_12 INTEGER NOT NULL DEFAULT 0")

        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_7 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_8 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_9 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_10 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_11 TEXT NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE word_table  ADD COLUMN price_12 TEXT NOT NULL DEFAULT '0'")
    }

}
