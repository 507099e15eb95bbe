/*
 * Groups the app's shared date and time formats with helpers that turn a millisecond instant into
 * the bounds of its local day, month or year, or build display strings. Each bound helper copies
 * the instant into a fresh Calendar in the default time zone, overwrites some fields and reads the
 * millis back, so calls share no state other than the format fields.
 */
package app.dialog

import java.sql.Date
import java.util.Calendar

object DateFormats {
    // Shared date and time formats
    val dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)
    /**
     * The formats are built once, when the object is first used, from the default locale of that
     * moment; later locale changes do not alter them.
     */
    val fullDateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL)
    val timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)

    // Helper functions for calculating start/end of day, month, year
    fun startOfDayMillis(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * Seconds and milliseconds are kept here, so the result falls between 23:59:00 and
     * 23:59:59.999.
     */
    fun endOfDayMillis(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        return calendar.timeInMillis
    }

    fun startOfMonthMillis(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        // Any instant in a month, say the 20th at 09:10, yields the 1st of that month at
        // 00:00:00.000.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    fun endOfMonthMillis(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        // getActualMaximum reads the length of the instant's own month and year, so February gives
        // 28 or 29 and April gives 30; as in endOfDayMillis, seconds and milliseconds of the input
        // stay.
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        return calendar.timeInMillis
    }

    fun startOfYearMillis(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        // Day and month are both reset, so any instant yields 1 January of its year at
        // 00:00:00.000.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = Calendar.JANUARY
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    fun endOfYearMillis(millis: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        // Move to December first so the last day is taken from December
        calendar[Calendar.MONTH] = Calendar.DECEMBER
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        return calendar.timeInMillis
    }

    // Format dates and times
    fun formatDate(year: Int, month: Int, day: Int): String {
        // The calendar starts at the current moment, so its time of day carries over, but the
        // short date format prints only the date. month is zero-based as Calendar.MONTH expects:
        // formatDate(y, 0, 5) gives 5 January of y.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = day
        return dateFormat.format(Date(calendar.timeInMillis))
    }

    fun formatTime(hour: Int, minute: Int): String {
        // The date part is today and the current seconds remain, but the short time format shows
        // only hours and minutes.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        return timeFormat.format(Date(calendar.timeInMillis))
    }

    fun formatDateAndTime(date: Date): String = fullDateFormat.format(date) + " - " + timeFormat.format(date)

    /**
     * The pattern EEEE prints the full weekday name in the default locale after the short date.
     */
    fun formatDateWithWeekday(date: java.util.Date): String =
        dateFormat.format(date) + " - " + java.text.SimpleDateFormat("EEEE").format(date)

    fun formatDateTimeBullet(date: java.util.Date): String =
        java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date) +
            " • " +
            java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM).format(date)

    val mediumDateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM)
}
