package diff

import androidx.recyclerview.widget.DiffUtil
import app.booking.Booking

/**
 * The same booking is the same id; its contents are the same only for the same object.
 */
class ItemDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Booking>() {

    override fun areItemsTheSame(oldItem: Booking, newItem: Booking): Boolean =
        oldItem.ticketNumber == newItem.ticketNumber

    override fun areContentsTheSame(oldItem: Booking, newItem: Booking): Boolean =
        oldItem === newItem
}
