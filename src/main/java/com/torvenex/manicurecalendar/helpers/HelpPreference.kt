/*
 * Adds a settings preference whose bound row contains a help image button that forwards clicks to
 * an optional listener. The constructors only pass their arguments on to Preference with the
 * matching style values.
 */
package com.torvenex.manicurecalendar.helpers

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.settings.HelpClickListener
import com.torvenex.manicurecalendar.R

class HelpPreference : Preference {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    /**
     * Passes 0 as defStyleRes, so only the style attribute is applied.
     */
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

    /**
     * Read at click time, so it can be set or replaced after the view is bound; clicks do nothing
     * while it is null.
     */
    var onHelpClickListener: HelpClickListener? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The preference layout must contain an ImageButton with this id, otherwise the cast
        // throws when the row is bound.
        val helpButton = holder.findViewById(R.id.help_button) as ImageButton
        helpButton.setOnClickListener { onHelpClickListener?.handleClick() }
    }
}
