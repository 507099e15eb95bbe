package listeners

import android.text.InputType
import android.widget.EditText
import androidx.preference.EditTextPreference

/**
 * Edit box of a default price slot (kinds 9 to 20, one per slot): digits only, like the price
 * fields of the booking form.
 */
class DigitsEditTextListener(val kind: Int) : EditTextPreference.OnBindEditTextListener {
    override fun onBindEditText(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
    }
}
