/*
 * Handles the xv0 lifecycle hooks for a three-table schema plus room_master_table, which holds a
 * fixed identity hash in row 42. h builds the schema, j checks or stamps the hash, and i forwards
 * to k. k either runs the migrations found for a version range or drops and rebuilds the tables. j
 * clears configuration when it finishes, so a later k call throws the missing-migration error,
 * while the callback list, copied at construction, stays.
 */
package database.room

import com.torvenex.manicurecalendar.database.WordRoomDatabase_Impl
import com.google.android.gms.internal.ads.xv0
import ads.client.l2_2
import database.room.d
import app.support.y0
import s2.c_2

class WordDatabaseOpenDelegate(
    configuration: d,
    val databaseHolder: y0
) : xv0(4, 2) {
    var configuration: d? = configuration
    /**
     * Read once from configuration.e, so clearing configuration later leaves the callbacks in
     * place.
     */
    val callbacks: List<f3.a_2>? = configuration.e

    override fun h(db: c_2) {
        // False only when the database is known to hold no tables yet
        var implAlreadies = true
        // Counts the sqlite_master entries other than android_metadata. A file holding only
        // android_metadata gives 0 and skips validation, while an empty cursor leaves the flag
        // true.
        db.q(l2_2("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'"))
            .use { cursor ->
                if (cursor.moveToFirst()) {
                    implAlreadies = cursor.getInt(0) != 0
                }
            }
        // IF NOT EXISTS leaves existing tables untouched. word_table has twelve service INTEGER
        // columns and twelve price TEXT columns.
        db.m("CREATE TABLE IF NOT EXISTS `word_table` (`date_hour` INTEGER NOT NULL, `client` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `details` TEXT NOT NULL, `service_1` INTEGER NOT NULL, `service_2` INTEGER NOT NULL, `service_3` INTEGER NOT NULL, `service_4` INTEGER NOT NULL, `service_5` INTEGER NOT NULL, `service_6` INTEGER NOT NULL, `service_7` INTEGER NOT NULL, `service_8` INTEGER NOT NULL, `service_9` INTEGER NOT NULL, `service_10` INTEGER NOT NULL, `service_11` INTEGER NOT NULL, `service_12` INTEGER NOT NULL, `price_1` TEXT NOT NULL, `price_2` TEXT NOT NULL, `price_3` TEXT NOT NULL, `price_4` TEXT NOT NULL, `price_5` TEXT NOT NULL, `price_6` TEXT NOT NULL, `price_7` TEXT NOT NULL, `price_8` TEXT NOT NULL, `price_9` TEXT NOT NULL, `price_10` TEXT NOT NULL, `price_11` TEXT NOT NULL, `price_12` TEXT NOT NULL, `locale` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS `spent_table` (`value` TEXT NOT NULL, `is_billing` INTEGER NOT NULL, `details` TEXT NOT NULL, `title` TEXT NOT NULL, `date_hour` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS `client_table` (`phone` TEXT NOT NULL, `address` TEXT NOT NULL, `details` TEXT NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so repeated runs overwrite the hash
        // instead of adding rows.
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03f587cb4a7b8d70012c370030b74872')");
        // Only a file that already held tables is checked, after the CREATE statements. If the
        // y0.k result has a false a flag, this aborts with its b text.
        if (implAlreadies) {
            val information = y0.k(db)
            if (!information.a)
                throw IllegalStateException("Pre-packaged database has an invalid schema: ${information.b}")
        }
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03f587cb4a7b8d70012c370030b74872')");
        // Each callback's a hook runs after the schema and the hash are in place.
        callbacks?.let { for (callback in it) callback.a(db) }
    }

    override fun g(db: c_2) {
    }

    override fun i(db: c_2, oldVersion: Int, newVersion: Int) {
        k(db, oldVersion, newVersion)
    }

    override fun j(db: c_2) {
        var implAlreadies = false
        // SELECT 1 returns a row only when room_master_table exists.
        db.q(l2_2("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'"))
            .use { cursor ->
                if (cursor.moveToFirst()) {
                    implAlreadies = cursor.getInt(0) != 0
                }
            }
        if (implAlreadies) {
            var identityHash: String? = null
            // identityHash stays null when row 42 is absent, and null matches neither of the two
            // accepted hashes.
            db.q(l2_2("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1"))
                .use { cursor ->
                    if (cursor.moveToFirst()) {
                        identityHash = cursor.getString(0)
                    }
                }
            if ("03f587cb4a7b8d70012c370030b74872" != identityHash && "b0b8725fcc24eead1251a160fff84c7f" != identityHash)
                throw IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. You can simply fix this by increasing the version number. Expected identity hash: 03f587cb4a7b8d70012c370030b74872, found: $identityHash")
        } else {
            // When the hash table is missing, the file must pass y0.k before it is stamped, so the
            // next open takes the hash branch.
            val information = y0.k(db)
            if (information.a) {
                db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03f587cb4a7b8d70012c370030b74872')");

            } else
                throw IllegalStateException("Pre-packaged database has an invalid schema: ${information.b}")
        }
        (databaseHolder.y as WordRoomDatabase_Impl).s(l2.a_2(db))
        callbacks?.let { for (callback in it) callback.c(db) }
        // From here on configuration is null, so any later k call finds no migrations and throws.
        this.configuration = null

    }

    override fun k(db: c_2, oldVersion: Int, newVersion: Int) {
        // A local copy lets the compiler smart-cast the mutable property to non-null.
        val configuration = configuration;
        if (configuration != null) {
            // A non-null result from t9.b_2.y is iterated as migrations. r3.a_2.o runs first, and
            // each migration gets its own l2.a_2 wrapper.
            t9.b_2.y(configuration.d, oldVersion, newVersion)?.let {
                r3.a_2.o(l2.a_2(db))
                for (migration in it) migration.a(l2.a_2(db))
                val information = y0.k(db)
                // On success the hash is stamped and the destructive path below is skipped.
                if (information.a) {
                    db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                    db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03f587cb4a7b8d70012c370030b74872')");
                    return
                } else
                    throw IllegalStateException("Migration didn't properly handle: ${information.b}")
            }
        }

        // With no migration list, a null configuration or a true K result throws. Only otherwise
        // are the tables dropped and rebuilt.
        if (configuration == null || t9.b_2.K(configuration, oldVersion, newVersion)) {
            throw IllegalStateException("A migration from $oldVersion to $newVersion was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
        }
        // Drops each sqlite_master table or view unless qd.n_2.X(name, "sqlite_") is true or the
        // name is android_metadata. For example, word_table and a view v yield DROP TABLE and DROP
        // VIEW.
        if (configuration.s) {
            val tables = db.q(l2_2("SELECT name, type FROM sqlite_master WHERE type = 'table' OR type = 'view'")).use { cursor ->
                val tableNames = yc.c_2<wc.g<String, Boolean>>(10)
                while (cursor.moveToNext()) {
                    val name: String = cursor.getString(0)
                    if (!qd.n_2.X(name, "sqlite_") && name != "android_metadata") tableNames.add(
                        wc.g(name, cursor.getString(1) == "view")
                    )
                }
                w3.b_2.d(tableNames)
            }
            // Entries whose y is true are dropped as views and the rest as tables, with q as the
            // name.
            for (entry in tables) if (entry.y) db.m(
                "DROP VIEW IF EXISTS ${entry.q}"
            )
            else db.m("DROP TABLE IF EXISTS ${entry.q}")
        } else {
            // Only the three schema tables are dropped here, and any other tables stay.
            db.m("DROP TABLE IF EXISTS `word_table`")
            db.m("DROP TABLE IF EXISTS `spent_table`")
            db.m("DROP TABLE IF EXISTS `client_table`")
        }
        // The b hook runs after the drops and before the tables are recreated.
        callbacks?.let { for (callback in it) callback.b(db) }

        // The DDL and hash row are the same as in h, so a rebuilt file gets the same schema as a
        // new one.
        db.m("CREATE TABLE IF NOT EXISTS `word_table` (`date_hour` INTEGER NOT NULL, `client` TEXT NOT NULL, `phone_number` TEXT NOT NULL, `details` TEXT NOT NULL, `service_1` INTEGER NOT NULL, `service_2` INTEGER NOT NULL, `service_3` INTEGER NOT NULL, `service_4` INTEGER NOT NULL, `service_5` INTEGER NOT NULL, `service_6` INTEGER NOT NULL, `service_7` INTEGER NOT NULL, `service_8` INTEGER NOT NULL, `service_9` INTEGER NOT NULL, `service_10` INTEGER NOT NULL, `service_11` INTEGER NOT NULL, `service_12` INTEGER NOT NULL, `price_1` TEXT NOT NULL, `price_2` TEXT NOT NULL, `price_3` TEXT NOT NULL, `price_4` TEXT NOT NULL, `price_5` TEXT NOT NULL, `price_6` TEXT NOT NULL, `price_7` TEXT NOT NULL, `price_8` TEXT NOT NULL, `price_9` TEXT NOT NULL, `price_10` TEXT NOT NULL, `price_11` TEXT NOT NULL, `price_12` TEXT NOT NULL, `locale` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS `spent_table` (`value` TEXT NOT NULL, `is_billing` INTEGER NOT NULL, `details` TEXT NOT NULL, `title` TEXT NOT NULL, `date_hour` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS `client_table` (`phone` TEXT NOT NULL, `address` TEXT NOT NULL, `details` TEXT NOT NULL, `name` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '03f587cb4a7b8d70012c370030b74872')");
    }
}
