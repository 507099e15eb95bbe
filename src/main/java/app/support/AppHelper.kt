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
            // word_table has 30 columns: four fields, twelve service_ columns, twelve price_
            // columns, locale and id.
            val map = HashMap<String, TableInfo.Column>(30)
            map["date_hour"] = TableInfo.Column("date_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map["client"] = TableInfo.Column("client", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map["phone_number"] = TableInfo.Column("phone_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map["details"] = TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            for (i in 1..12) {
                map["service_$i"] = TableInfo.Column("service_$i", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            }
            for (i in 1..12) {
                map["price_$i"] = TableInfo.Column("price_$i", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            }
            map["locale"] = TableInfo.Column("locale", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            // id differs from the other columns only in its primary key position being 1.
            map["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
            val wordForeignKeys = HashSet<TableInfo.ForeignKey>(0)
            val wordIndices = HashSet<TableInfo.Index>(0)
            val wordExpected = TableInfo("word_table", map, wordForeignKeys, wordIndices)
            val wordFound = TableInfo.read(db, "word_table")
            if (!wordExpected.equals(wordFound)) {
                return RoomOpenHelper.ValidationResult(
                    false,
                    "word_table(com.torvenex.manicurecalendar.database.Word).\n Expected:\n$wordExpected\n Found:\n$wordFound",
                )
            }
            // spent_table has six columns, matching the map capacity.
            val map2 = HashMap<String, TableInfo.Column>(6)
            map2["value"] = TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map2["is_billing"] = TableInfo.Column("is_billing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map2["details"] = TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map2["title"] = TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map2["date_hour"] = TableInfo.Column("date_hour", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map2["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
            val spentForeignKeys = HashSet<TableInfo.ForeignKey>(0)
            val spentIndices = HashSet<TableInfo.Index>(0)
            val spentExpected = TableInfo("spent_table", map2, spentForeignKeys, spentIndices)
            val spentFound = TableInfo.read(db, "spent_table")
            if (!spentExpected.equals(spentFound)) {
                return RoomOpenHelper.ValidationResult(
                    false,
                    "spent_table(com.torvenex.manicurecalendar.database.Spent).\n Expected:\n$spentExpected\n Found:\n$spentFound",
                )
            }
            val map3 = HashMap<String, TableInfo.Column>(5)
            map3["phone"] = TableInfo.Column("phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map3["address"] = TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map3["details"] = TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map3["name"] = TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY)
            map3["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY)
            val clientForeignKeys = HashSet<TableInfo.ForeignKey>(0)
            val clientIndices = HashSet<TableInfo.Index>(0)
            val clientExpected = TableInfo("client_table", map3, clientForeignKeys, clientIndices)
            val clientFound = TableInfo.read(db, "client_table")
            // client_table is checked last, so reaching a match here means all three tables
            // matched.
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
