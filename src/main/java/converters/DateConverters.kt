/*
 * Maps nullable epoch milliseconds to java.sql.Date and back, null to null.
 */
package converters

import java.sql.Date

object DateConverters {
    @JvmStatic
    fun fromTimestamp(value: Long?): Date? = value?.let(::Date)

    @JvmStatic
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
