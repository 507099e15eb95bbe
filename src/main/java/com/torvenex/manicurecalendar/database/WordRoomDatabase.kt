/*
 * Room database that exposes WordDao and holds one instance, guarded by LOCK, plus the steps that
 * bring the schema from version 1 to 4.
 */
package com.torvenex.manicurecalendar.database

import androidx.room.RoomDatabase
import app.booking.WordMigration
import data.WordDao

abstract class WordRoomDatabase : RoomDatabase() {

    abstract fun wordDao(): WordDao

    companion object {
        @JvmField
        val LOCK = Any()

        /**
         * Volatile makes a newly stored instance visible to other threads at once.
         */
        @Volatile
        @JvmField
        var INSTANCE: WordRoomDatabase? = null

        // Version 1 to 4, one step each: phone number, services 3 to 6, services 7 to 12.
        @JvmField
        val MIGRATION_1 = WordMigration(1, 2, 0)
        @JvmField
        val MIGRATION_2 = WordMigration(2, 3, 1)
        @JvmField
        val MIGRATION_3 = WordMigration(3, 4, 2)
    }
}
