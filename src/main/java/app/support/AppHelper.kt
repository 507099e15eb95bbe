/*
 * Validates the booking database's schema by comparing three tables (word_table, spent_table and
 * client_table) against expected definitions built in code. For each table it builds the expected
 * TableInfo from column maps with empty foreign-key and index sets, then reads the live structure
 * from the database. The tables are checked in that fixed order. The first mismatch returns a
 * failed ValidationResult whose message holds both descriptions, and success is returned only when
 * all three match.
 */
package app.support

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.HashMap
import java.util.HashSet

/**
 * Schema check of the booking database (the open helper's onValidateSchema).
 */
class AppHelper {
    companion object {
        @JvmStatic
        fun validateTables(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
            // The capacity of 30 equals the column count: four named columns, twelve service_
            // columns, twelve price_ columns, locale and id.
            val wordColumns = HashMap<String, TableInfo.Column>(30)
            // The arguments are name, declared type, NOT NULL flag, primary key position (0 means
            // not part of the key), default value and origin; every column here is NOT NULL with
            // no default.
            wordColumns["date_hour"] = TableInfo.Column("date_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            wordColumns["client"] = TableInfo.Column("client", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            wordColumns["phone_number"] = TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            wordColumns["details"] = TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            // This yields service_1 through service_12, all INTEGER; the price loop below yields
            // price_1 through price_12 as TEXT.
            for (i in 1..12) {
                wordColumns["service_$i"] = TableInfo.Column("service_$i", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            }
            for (i in 1..12) {
                wordColumns["price_$i"] = TableInfo.Column("price_$i", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            }
            wordColumns["locale"] = TableInfo.Column("locale", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            // id differs from the other columns only in its primary key position being 1.
            wordColumns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
            val wordForeignKeys = HashSet<TableInfo.ForeignKey>(0)
            val wordIndices = HashSet<TableInfo.Index>(0)
            val wordExpected = TableInfo("word_table", wordColumns, wordForeignKeys, wordIndices)
            // TableInfo.read inspects the table as it actually exists in the open database, so any
            // column that is added, missing, retyped or changed in nullability makes the equality
            // test fail.
            val wordFound = TableInfo.read(db, "word_table")
            // A mismatch here ends validation at once, so spent_table and client_table are not
            // inspected when word_table differs.
            if (!wordExpected.equals(wordFound)) {
                return RoomOpenHelper.ValidationResult(
                    false,
                    "word_table(com.torvenex.manicurecalendar.database.Word).\n Expected:\n$wordExpected\n Found:\n$wordFound",
                )
            }
            // The capacity of 6 matches the six columns of spent_table, with id again the sole key
            // column.
            val spentColumns = HashMap<String, TableInfo.Column>(6)
            spentColumns["value"] = TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            spentColumns["is_billing"] = TableInfo.Column("is_billing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            spentColumns["details"] = TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            spentColumns["title"] = TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            spentColumns["date_hour"] = TableInfo.Column("date_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            spentColumns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
            val spentForeignKeys = HashSet<TableInfo.ForeignKey>(0)
            val spentIndices = HashSet<TableInfo.Index>(0)
            val spentExpected = TableInfo("spent_table", spentColumns, spentForeignKeys, spentIndices)
            val spentFound = TableInfo.read(db, "spent_table")
            if (!spentExpected.equals(spentFound)) {
                return RoomOpenHelper.ValidationResult(
                    false,
                    "spent_table(com.torvenex.manicurecalendar.database.Spent).\n Expected:\n$spentExpected\n Found:\n$spentFound",
                )
            }
            val clientColumns = HashMap<String, TableInfo.Column>(5)
            clientColumns["phone"] = TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            clientColumns["address"] = TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            clientColumns["details"] = TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            clientColumns["name"] = TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            clientColumns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
            val clientForeignKeys = HashSet<TableInfo.ForeignKey>(0)
            val clientIndices = HashSet<TableInfo.Index>(0)
            val clientExpected = TableInfo("client_table", clientColumns, clientForeignKeys, clientIndices)
            val clientFound = TableInfo.read(db, "client_table")
            // Here the test is reversed: a match returns success, since all three tables have now
            // passed, while a client_table mismatch falls through to the failure result below.
            if (clientExpected.equals(clientFound)) {
                return RoomOpenHelper.ValidationResult(true, null)
            }
            return RoomOpenHelper.ValidationResult(
                false,
                "client_table(com.torvenex.manicurecalendar.database.Client).\n Expected:\n$clientExpected\n Found:\n$clientFound",
            )
        }
    }
}
