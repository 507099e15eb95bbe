/*
 * Subclasses supply insert SQL and a binding step, and prepareAndWrite runs the two on a
 * connection. The companion checks a database name before it builds an x_2, and it forwards SQL to
 * a t_2.
 */
package database.room

import android.content.Context
import database.room.t_2
import database.room.x_2

abstract class RoomDatabaseSupport {
    abstract fun getInsertSql(): String
    abstract fun bind(statement: q2.c_2, value: Any?)

    open fun prepareAndWrite(connection: q2.a_2, value: Any?) {
        // A null value returns before any statement is prepared.
        value ?: return
        // use closes the statement after binding and F, even when either of them throws.
        connection.K(getInsertSql()).use { statement ->
            bind(statement, value)
            statement.F()
        }
    }

    companion object {
        val LOG: g7.z_2 = g7.z_2(22)

        fun databaseBuilder(context: Context, klass: Class<*>, name: String): x_2 {
            // Both require checks throw IllegalArgumentException before any x_2 is built.
            require(!qd.f_2.d0(name)) {
                "Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
            }
            require(name != ":memory:") {
                "Cannot build a database with the special name ':memory:'. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder"
            }
            return x_2(context, klass, name)
        }

        suspend fun runInTransaction(transactor: t_2, sql: String) {
            transactor.a(sql, e3.h_2(1))
        }
    }
}
