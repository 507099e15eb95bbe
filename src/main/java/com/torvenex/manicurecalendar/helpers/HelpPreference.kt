package com.torvenex.manicurecalendar.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.preference.Preference
import com.torvenex.manicurecalendar.R
import com.google.android.material.datepicker.n_2
import help.HelpCallback
import y1.x_2

class HelpPreference : Preference {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context) : super(context, null)

    var helpCallback: HelpCallback? = null

    /**
     * The bound layout must contain R.id.help_button as an ImageButton, otherwise the cast throws.
     */
    override fun l(holder: x_2) {
        super.l(holder)

        val helpButton = holder.y(R.id.help_button) as ImageButton
        helpButton.setOnClickListener(n_2(1, this))
    }
}
