/*
 * Shows an amount held in hundredths as currency in the default locale. For example, 1234.0
 * becomes 12.34, which a US locale formats as $12.34, and null shows as zero. Modes 0 to 7 also
 * log the raw value.
 */
package app.settings

import android.util.Log
import android.widget.TextView
import java.text.NumberFormat

class CurrencyFormatter(private val amountView: TextView, private val mode: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0, 1, 2, 3, 4, 5, 6, 7 -> {
                val currencyFormat = NumberFormat.getCurrencyInstance()
                // A non-null value that is not a Double throws ClassCastException at this cast.
                val amount = "${value as Double? ?: 0.0}".toDouble().div(100)
                amountView.text = currencyFormat.format(amount)
                Log.d("TAG", "Value Total: $value")
            }
            else -> {
                val currencyFormat = NumberFormat.getCurrencyInstance()
                val amount = "${value as Double? ?: 0.0}".toDouble().div(100)
                amountView.text = currencyFormat.format(amount)
            }
        }
    }
}
