/*
 * Binds Booking items to RecyclerView rows, filling each row with the client, the date with its
 * weekday, the time, a location icon, a background color for the weekday and a price area.
 * onCreateViewHolder inflates one row layout into a WordViewHolder, and onBindViewHolder fills
 * that holder from the Booking at the given position. The price area has two forms. When both
 * configured service names equal the built-in strings and none of the ten configured prices is
 * set, it shows two separate prices with their icons; otherwise it shows one total with a count of
 * selected services.
 */
package app.settings

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvenex.manicurecalendar.R
import helpers.PriceHelper
import app.dialog.DateFormats
import app.booking.Booking
import diff.ItemDiffCallback
import util.PriceFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The diff callback comes from the caller, so ListAdapter uses it to decide which rows change when
 * a new list is submitted.
 */
class AppointmentAdapter(diffCallback: ItemDiffCallback) :
    ListAdapter<Booking, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Every row uses the same layout whatever the viewType. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_item, parent, false)
        return WordViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates WordViewHolder instances.
        val viewHolder = holder as WordViewHolder
        // When the item is null the whole bind is skipped, so the holder keeps what its previous
        // binding put into its views.
        val current: Booking? = getItem(position)
        var hasService1 = false
        var hasService2 = false
        viewHolder.run {
            if (current != null) {
                // Every booking must carry a date; a null date throws here, before any view is
                // touched.
                val date: Date = current.date!!
                val name = current.client
                hasService1 = current.isOption1
                hasService2 = current.isOption2

                val hasService3 = current.isOption3
                val hasService4 = current.isOption4
                val hasService5 = current.isOption5
                val hasService6 = current.isOption6
                val hasService7 = current.isOption7
                val hasService8 = current.isOption8
                val hasService9 = current.isOption9

                val hasService10 = current.isOption10
                val hasService11 = current.isOption11
                val hasService12 = current.isOption12

                val price1 = current.price1
                val price2 = current.price2
                val price3 = current.price3
                val price4 = current.price4
                val price5 = current.price5
                val price6 = current.price6
                val price7 = current.price7

                val price8 = current.price8
                val price9 = current.price9

                val price10 = current.price10
                val price11 = current.price11
                val price12 = current.price12
                val atSalon = current.isAtSalon
                viewHolder.booking = current

                // Only an exactly empty name gets the placeholder text. A null name takes the else
                // branch and leaves the text empty, and a name of spaces is shown as is.
                if (name == "") {
                    clientText.setText(R.string.client_not_informed)
                } else {
                    clientText.text = name
                }

                // "EE" gives the short weekday name in the default locale, so the line reads like
                // "<medium date> - Mon".
                val weekDay = SimpleDateFormat("EE")
                val resultDate: String = DateFormats.mediumDateFormat.format(date)
                dateText.text = "$resultDate - ${weekDay.format(date)}"
                hourText.text = DateFormats.timeFormat.format(date)
                // Besides logging, the !! makes price1 non-null for the rest of the bind, which is
                // why both branches below use it without another check.
                Log.i("TAG_", price1!!)

                val context = itemView.context
                // The names are trimmed so that stray spaces around a configured name do not stop
                // it from matching the built-in strings.
                val serviceName1 = PriceHelper.getServiceName1(context)?.trim()
                val serviceName2 = PriceHelper.getServiceName2(context)?.trim()

                val configuredPrice1 =
                    PriceHelper.getPrice1(context)
                val configuredPrice2 =
                    PriceHelper.getPrice2(context)
                val configuredPrice3 =
                    PriceHelper.getPrice3(context)
                val configuredPrice4 =
                    PriceHelper.getPrice4(context)
                val configuredPrice5 =
                    PriceHelper.getPrice5(context)
                val configuredPrice6 =
                    PriceHelper.getPrice6(context)
                val configuredPrice7 =
                    PriceHelper.getPrice7(context)
                val configuredPrice8 =
                    PriceHelper.getPrice8(context)
                val configuredPrice9 =
                    PriceHelper.getPrice9(context)
                val configuredPrice10 =
                    PriceHelper.getPrice10(context)

                // This is true only when both trimmed names equal the built-in strings. A null
                // name never matches.
                val defaultNames =
                    (serviceName1 == context.getString(R.string.service_name_1)) && serviceName2 == context.getString(
                        R.string.service_name_2
                    )

                // Each entry is true when that configured price is null or empty.
                val pricesUnset = arrayOf(
                    configuredPrice1,
                    configuredPrice2,
                    configuredPrice3,
                    configuredPrice4,
                    configuredPrice5,
                    configuredPrice6,
                    configuredPrice7,
                    configuredPrice8,
                    configuredPrice9,
                    configuredPrice10
                ).map { s -> s.isNullOrEmpty() }

                // none { !unset } holds only when all ten entries are unset. For example, if
                // configuredPrice3 is "50", the else branch runs.
                if (defaultNames && pricesUnset.none { unset: Boolean -> !unset }) {
                    Log.d("TAG_D", "bind: default service")
                    priceText1.text = PriceFormat.formatPrice(price1)

                    // The price stored in the booking is shown, not the configured one. A null
                    // price2 throws here.
                    priceText2.text = PriceFormat.formatPrice(price2!!)
                    service1Image.visibility =
                        if (hasService1) View.VISIBLE else View.GONE
                    service2View.visibility =
                        if (hasService2) View.VISIBLE else View.GONE

                    // Each price follows its icon's visibility, so a service that was not chosen
                    // hides both its icon and its price.
                    priceText1.visibility =
                        service1Image.visibility
                    priceText2.visibility = service2View.visibility
                } else {
                    // In this form the single icon stands for all selected services together.
                    service1Image.setImageDrawable(AppCompatResources.getDrawable(context,
                        R.drawable.ic_hand_foot
                    ))
                    // All twelve stored prices must parse as numbers, whether or not their service
                    // is selected. A null throws a NullPointerException, and non-numeric text
                    // throws a NumberFormatException. Unselected services still add their stored
                    // price to the total.
                    val amount1 = price1.toDouble()
                    val amount2 = price2!!.toDouble()
                    val amount3 = price3!!.toDouble()
                    val amount4 = price4!!.toDouble()
                    val amount5 = price5!!.toDouble()
                    val amount6 = price6!!.toDouble()
                    val amount7 = price7!!.toDouble()
                    val amount8 = price8!!.toDouble()
                    val amount9 = price9!!.toDouble()
                    val amount10 = price10!!.toDouble()
                    val amount11 = price11!!.toDouble()
                    val amount12 = price12!!.toDouble()

                    val totalAmount = amount1 + amount2 + amount3 + amount4 + amount5 + amount6 + amount7 + amount8 + amount9 +
                            amount10 + amount11 + amount12

                    // Pairing a 1 with each flag turns every selected service into 1 and every
                    // other into 0, so the sum is the number of selected services. For example,
                    // with services 1, 4 and 12 selected, count is 3.
                    val count =
                        intArrayOf(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1).zip(
                            booleanArrayOf(
                                hasService1,
                                hasService2,
                                hasService3,
                                hasService4,
                                hasService5,
                                hasService6,
                                hasService7,
                                hasService8,
                                hasService9,
                                hasService10,
                                hasService11,
                                hasService12).toTypedArray())
                        { one, selected ->
                            return@zip one * if (selected) 1 else 0
                        }.sum()

                    // The plural string is used only when count is above 1, so 0 and 1 both get
                    // the singular form.
                    val services =
                        context.getString(if (count > 1) R.string.services_string else R.string.service_string)
                    // The stored amounts are divided by 100 before formatting. For example, stored
                    // prices "1500" and "1050" sum to 2550 and are shown as 25.5 in the default
                    // locale's currency format.
                    val total = totalAmount / 100
                    val formatted = NumberFormat.getCurrencyInstance().format(total)
                    priceText1.text = "$formatted ($count $services)"
                    // With no service selected, both the total and its icon are hidden.
                    if(count == 0) {
                        service1Image.visibility = View.GONE
                        priceText1.visibility = View.GONE
                    } else {
                        service1Image.visibility = View.VISIBLE
                        priceText1.visibility = View.VISIBLE
                    }
                    // The second price slot and its view are not used in the total form.
                    priceText2.visibility = View.GONE
                    service2View.visibility = View.GONE
                }

                // The location is shown as the view's background drawable, not as an image source.
                if (atSalon) {
                    localeView.setBackgroundResource(R.drawable.ic_business)
                } else {
                    localeView.setBackgroundResource(R.drawable.ic_house)
                }
                (itemView.context as Activity).run {
                    val cal = Calendar.getInstance()
                    // Calendar uses the default time zone, so the weekday color matches the local
                    // day of the date.
                    cal.timeInMillis = date.time
                    val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)

                    // Get the color defined in colors.xml
                    val color = when (dayOfWeek) {
                        Calendar.SUNDAY -> resources.getColor(R.color.sunday_color)
                        Calendar.MONDAY -> resources.getColor(R.color.monday_color)
                        Calendar.TUESDAY -> resources.getColor(R.color.tuesday_color)
                        Calendar.WEDNESDAY -> resources.getColor(
                            R.color.wednesday_color
                        )
                        Calendar.THURSDAY -> resources.getColor(R.color.thursday_color)
                        Calendar.FRIDAY -> resources.getColor(R.color.friday_color)
                        Calendar.SATURDAY -> resources.getColor(R.color.saturday_color)
                        else -> resources.getColor(R.color.sunday_color)
                    }
                    itemView.setBackgroundColor(color)
                }
            }
        }

    }
}
