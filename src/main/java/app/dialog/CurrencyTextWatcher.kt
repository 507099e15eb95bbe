package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

// Currency text formatter. It configures a string to receive a currency format following the default locale
class CurrencyTextWatcher(private val editText: EditText) : TextWatcher {
    private var lastText: String = ""

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {
        try {
            // Text equal to the last formatted result is left untouched.
            if (editable.toString() != this.lastText) {
                // Detach while rewriting the text so this watcher is not re-entered
                this.editText.removeTextChangedListener(this)
                val currencyFormat: NumberFormat = NumberFormat.getCurrencyInstance()
                // Every non-digit, including separators and the currency sign, is dropped, so the
                // whole field is re-read as one digit string. An empty field counts as 0.
                var stripped = editable.replace(Regex("\\D"), "")
                if (stripped.isEmpty()) {
                    stripped = "0"
                }
                // Typed digits count as cents, as prices are stored in hundredths: the digits
                // "1234" give 12.34.
                val bigDecimal = BigDecimal(stripped).setScale(2, RoundingMode.FLOOR).divide(BigDecimal(100), RoundingMode.FLOOR)
                val result = currencyFormat.format(bigDecimal)
                this.lastText = result
                this.editText.setText(result)
                // When the euro sign follows the amount, as in "12,34 €", the caret goes before
                // the last two characters.
                if (this.lastText.contains("€") && this.lastText.subSequence(0, 1) != "€") {
                    this.editText.setSelection(result.length - 2)
                } else {
                    this.editText.setSelection(result.length)
                }
                this.editText.addTextChangedListener(this)
                return
            }
            return
        } catch (e: Exception) {
            return
        }
    }
}
