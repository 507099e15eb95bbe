/*
 * Keeps each extra-service price field of NewWordActivity in step with its switch. Turning a
 * switch on fills the field with the saved default price and opens it for typing. Turning it off
 * shows a zero currency amount and locks the field. The mode fixes which field and which
 * preference key one listener touches. onCheckedChanged runs on every toggle, and modes outside
 * 0–11 match no branch, so nothing changes.
 */
package app.helper

import android.view.KeyEvent
import android.widget.CompoundButton
import androidx.preference.PreferenceManager
import com.torvenex.manicurecalendar.NewWordActivity
import java.text.NumberFormat

/**
 * Handles the switches for the extra-price services, one mode per field. For modes 0–11 the target
 * must be a NewWordActivity. A wrong type throws ClassCastException.
 */
class PriceSwitchListener(
    private val target: KeyEvent.Callback,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    /**
     * Every branch runs the same steps: fill, enable, focus and show the keyboard when checked, or
     * write zero and disable when unchecked. Only the field and the preference key differ between
     * branches.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Modes do not map to fields in numeric order. Modes 0–6 drive editPriceService4 to
        // editPriceService10, 7 drives 1, 8 drives 11, 9 drives 12, 10 drives 2 and 11 drives 3.
        // Each branch reads the setting_priceN key with the same N as its field.
        when(mode) {
            // Mode 0 uses editPriceService4 and setting_price4.
            0 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                // The saved string goes into the field as stored, without currency formatting. A
                // saved 25 shows as 25, and a missing key shows 0. getString throws
                // ClassCastException if that key holds a value that is not a String.
                if (isChecked) {
                    activity.editPriceService4?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price4", "0"))
                    // Safe calls mean that a null field gets no text, enabling or focus, while
                    // showKeyboard still receives the null value.
                    activity.editPriceService4?.isEnabled = true
                    activity.editPriceService4?.requestFocus()
                    activity.showKeyboard(activity.editPriceService4)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService4?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    // The field is disabled after the zero is written, so it cannot be edited
                    // until the switch is turned on again.
                    activity.editPriceService4?.isEnabled = false
                }
            }

            // Mode 1 uses editPriceService5 and setting_price5, with the same steps as mode 0.
            1 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService5?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price5", "0"))
                    activity.editPriceService5?.isEnabled = true
                    activity.editPriceService5?.requestFocus()
                    activity.showKeyboard(activity.editPriceService5)
                } else {
                    // The same zero-currency trace as in mode 0 applies here.
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService5?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService5?.isEnabled = false
                }
            }

            // Mode 2 uses editPriceService6 and setting_price6.
            2 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService6?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price6", "0"))
                    activity.editPriceService6?.isEnabled = true
                    activity.editPriceService6?.requestFocus()
                    activity.showKeyboard(activity.editPriceService6)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService6?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService6?.isEnabled = false
                }
            }

            // Mode 3 uses editPriceService7 and setting_price7.
            3 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService7?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price7", "0"))
                    activity.editPriceService7?.isEnabled = true
                    activity.editPriceService7?.requestFocus()
                    activity.showKeyboard(activity.editPriceService7)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService7?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService7?.isEnabled = false
                }
            }

            // Mode 4 uses editPriceService8 and setting_price8.
            4 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService8?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price8", "0"))
                    activity.editPriceService8?.isEnabled = true
                    activity.editPriceService8?.requestFocus()
                    activity.showKeyboard(activity.editPriceService8)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService8?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService8?.isEnabled = false
                }
            }

            // Mode 5 uses editPriceService9 and setting_price9.
            5 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService9?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price9", "0"))
                    activity.editPriceService9?.isEnabled = true
                    activity.editPriceService9?.requestFocus()
                    activity.showKeyboard(activity.editPriceService9)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService9?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService9?.isEnabled = false
                }
            }

            // Mode 6 uses editPriceService10 and setting_price10, the last of the consecutive run
            // that starts at mode 0.
            6 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService10?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price10", "0"))
                    activity.editPriceService10?.isEnabled = true
                    activity.editPriceService10?.requestFocus()
                    activity.showKeyboard(activity.editPriceService10)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService10?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService10?.isEnabled = false
                }
            }

            // Mode 7 breaks the numeric run: it drives editPriceService1 and reads setting_price1.
            7 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService1?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price1", "0"))
                    activity.editPriceService1?.isEnabled = true
                    activity.editPriceService1?.requestFocus()
                    activity.showKeyboard(activity.editPriceService1)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService1?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService1?.isEnabled = false
                }
            }

            // Mode 8 uses editPriceService11 and setting_price11.
            8 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService11?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price11", "0"))
                    activity.editPriceService11?.isEnabled = true
                    activity.editPriceService11?.requestFocus()
                    activity.showKeyboard(activity.editPriceService11)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService11?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService11?.isEnabled = false
                }
            }

            // Mode 9 uses editPriceService12 and setting_price12.
            9 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService12?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price12", "0"))
                    activity.editPriceService12?.isEnabled = true
                    activity.editPriceService12?.requestFocus()
                    activity.showKeyboard(activity.editPriceService12)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService12?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService12?.isEnabled = false
                }
            }

            // Mode 10 uses editPriceService2 and setting_price2.
            10 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService2?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price2", "0"))
                    activity.editPriceService2?.isEnabled = true
                    activity.editPriceService2?.requestFocus()
                    activity.showKeyboard(activity.editPriceService2)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService2?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService2?.isEnabled = false
                }
            }

            // Mode 11 uses editPriceService3 and setting_price3. Any larger or negative mode
            // matches no branch.
            11 -> {
                // Reads the extra services' prices from SharedPreferences
                val activity = target as NewWordActivity

                if (isChecked) {
                    activity.editPriceService3?.setText(PreferenceManager.getDefaultSharedPreferences(activity).getString("setting_price3", "0"))
                    activity.editPriceService3?.isEnabled = true
                    activity.editPriceService3?.requestFocus()
                    activity.showKeyboard(activity.editPriceService3)
                } else {
                    val defaultPrice = 0.0.toString()
                    activity.editPriceService3?.setText(NumberFormat.getCurrencyInstance().format(defaultPrice.toDouble() / 100))
                    activity.editPriceService3?.isEnabled = false
                }
            }
        }
    }
}
