/*
 * Holds the views of one booking row and opens a list dialog of options when the row is tapped.
 * The dialog's entries come from R.array.items, and the tapped position goes to WordMenuListener.
 * The adapter must assign booking before the row can be tapped, because reading a lateinit
 * property before assignment throws.
 */
package app.settings

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.booking.Booking
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.R

class WordViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
    val clientText = view.findViewById<View>(R.id.text_client) as TextView
    val dateText = view.findViewById<View>(R.id.text_date) as TextView
    val hourText = view.findViewById<View>(R.id.text_hour) as TextView
    val priceText1 = view.findViewById<View>(R.id.text_price_1) as TextView
    val priceText2 = view.findViewById<View>(R.id.text_price_2) as TextView
    val service1Image = view.findViewById<View>(R.id.image_service1) as ImageView
    val service2View = view.findViewById<View>(R.id.image_service2)
    val localeView = view.findViewById<View>(R.id.image_locale)

    lateinit var booking: Booking

    init {
        // The listener is set on the row's root view, so a tap anywhere on the row opens the menu.
        view.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val context = v.context as Activity
        // The row context is cast to MainActivity, so this holder works only inside that activity;
        // anywhere else the tap throws ClassCastException.
        val activity = v.context as MainActivity
        val alert = MaterialAlertDialogBuilder(v.context)
        val listener = WordMenuListener(activity, this, context, v)
        alert.setItems(R.array.items, listener)
        alert.show()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
