package util

import java.text.NumberFormat

/** Prices are stored as digit strings in hundredths and shown as currency text. */
object PriceFormat {

    @JvmStatic
    fun formatPrice(price: String): String = NumberFormat.getCurrencyInstance().format(price.toDouble() / 100)

    // Every non-digit is dropped; an empty field counts as 0, as in CurrencyTextWatcher
    @JvmStatic
    fun parsePrice(text: String): String = text.replace(Regex("\\D"), "").ifEmpty { "0" }
}
