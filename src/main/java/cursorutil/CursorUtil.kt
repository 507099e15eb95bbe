package cursorutil

import android.database.Cursor
import androidx.room.util.getColumnIndexOrThrow

/** Room's CursorUtil under the name the generated reads call. */
object CursorUtil {
    /** The column's index, or IllegalArgumentException when the cursor has no such column. */
    fun columnIndex(cursor: Cursor, name: String): Int = getColumnIndexOrThrow(cursor, name)
}
