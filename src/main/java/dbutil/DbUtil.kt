package dbutil

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery

/** Room's DBUtil under the name the generated reads call. */
object DbUtil {
    /** Runs the query on the database without copying the cursor and without a cancellation signal. */
    fun query(db: RoomDatabase, query: SupportSQLiteQuery): Cursor =
        androidx.room.util.query(db, query, false, null)
}
