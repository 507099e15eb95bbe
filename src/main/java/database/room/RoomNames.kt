package database.room

/** Room's query class under the name the generated reads use. */
typealias RoomQuery = androidx.room.RoomSQLiteQuery

/** Room's database class under the name the generated reads use. */
typealias SupportDatabase = androidx.room.RoomDatabase
