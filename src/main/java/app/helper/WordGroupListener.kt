/*
 * On each selection change, reads the checked button id of NewWordActivity's localeRadioGroup, or
 * null when that group is null.
 */
package app.helper

import android.widget.RadioGroup
import com.torvenex.manicurecalendar.NewWordActivity

class WordGroupListener(
    private val activity: NewWordActivity
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // checkedId is the RadioButton selected
        val radioButtonId = activity.localeRadioGroup?.checkedRadioButtonId
    }
}
