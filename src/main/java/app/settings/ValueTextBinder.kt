/*
 * Shows a value as text on a TextView, picking the format from the integer kind. Kinds 0, 3, 22
 * and 6 take a list whose first two entries are Dates and show only the first one. Every other
 * kind takes a nullable Double, treats null as zero, divides it by 100 and formats it as currency
 * for the default locale. Because the class is a (Any?) -> Unit, an instance can be passed
 * wherever such a callback is expected.
 */
package app.settings

import android.util.Log
import android.widget.TextView
import app.dialog.DateFormats
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

class ValueTextBinder(private val textView: TextView, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A value that is not a List, or a list whose first two entries are not Dates,
                // throws ClassCastException here or on the next casts.
                val dates = value as List<*>
                val startDate = dates[0] as Date
                // both entries of the range are dates
                dates[1] as Date
                textView.text = DateFormats.formatDateWithWeekday(startDate)
            }
            1, 4 -> {
                val total = (value as Double?) ?: 0.0
                // The amount is stored in hundredths, so 1250.0 becomes 12.5 and shows as
                // something like $12.50 in a US locale.
                textView.text = NumberFormat.getCurrencyInstance().format(total.toString().toDouble() / 100)
                Log.d("TAG", "Value: $value")
            }
            2, 5, 12, 21, 27 -> {
                val total = (value as Double?) ?: 0.0
                textView.text = NumberFormat.getCurrencyInstance().format(total.toString().toDouble() / 100)
            }
            3, 22 -> {
                val dates = value as List<*>
                val startDate = dates[0] as Date
                dates[1] as Date
                // The quotes make the slash a literal, so only the month and the four-digit year
                // of the start date are shown.
                textView.text = SimpleDateFormat("MM'/'yyyy").format(startDate)
                Log.d("TAG", "Query List: $dates")
            }
            6 -> {
                val dates = value as List<*>
                val startDate = dates[0] as Date
                dates[1] as Date
                textView.text = SimpleDateFormat("yyyy").format(startDate)
                Log.d("TAG", "Query List: $dates")
            }
            else -> {
                // Any kind not listed above, including unknown ones, is formatted as an amount, so
                // a list value here throws ClassCastException.
                val total = (value as Double?) ?: 0.0
                textView.text = NumberFormat.getCurrencyInstance().format(total.toString().toDouble() / 100)
                Log.d("TAG", "Value Total: $value")
            }
        }
    }
}
