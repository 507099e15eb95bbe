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
import util.ParcelUtils
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Binds Booking rows into WordViewHolder. It shows either two fixed service lines or one summed
 * total, depending on the price settings.
 */
class AppointmentAdapter(diffCallback: ItemDiffCallback) :
    ListAdapter<Booking, RecyclerView.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.recyclerview_item, parent, false)
        return WordViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates WordViewHolder.
        val viewHolder = holder as WordViewHolder
        val current: Booking? = getItem(position)
        var _service1 = false
        var _service2 = false
        viewHolder.run {
            if (current != null) {
                val date: Date = current.date!!
                val name = current.client
                _service1 = current.isOption1
                _service2 = current.isOption2

                val _service3 = current.isOption3
                val _service4 = current.isOption4
                val _service5 = current.isOption5
                val _service6 = current.isOption6
                val _service7 = current.isOption7
                val _service8 = current.isOption8
                val _service9 = current.isOption9

                val _service10 = current.isOption10
                val _service11 = current.isOption11
                val _service12 = current.isOption12

                val price = current.price1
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
                val place = current.isConfirmed
                viewHolder.mWord = current

                // An empty client name shows a placeholder instead of a blank line.
                if (name == "") {
                    clientText.setText(R.string.client_not_informed)
                } else {
                    clientText.text = name
                }

                // "EE" is the abbreviated weekday in the default locale, appended after the medium
                // date.
                val weekDay = SimpleDateFormat("EE")
                val resultDate: String = DateFormats.mediumDateFormat.format(date)
                dateText.text = "$resultDate - ${weekDay.format(date)}"
                hourText.text = DateFormats.timeFormat.format(date)
                // price1 must be non-null; the !! throws NullPointerException for a booking
                // without it.
                Log.i("TAG_", price!!)

                val context = itemView.context
                val bool = PriceHelper.getServiceName1(context)?.trim()
                val bool2 = PriceHelper.getServiceName2(context)?.trim()

                val serv =
                    PriceHelper.getPrice1(context)
                val serv2 =
                    PriceHelper.getPrice2(context)
                val serv3 =
                    PriceHelper.getPrice3(context)
                val serv4 =
                    PriceHelper.getPrice4(context)
                val serv5 =
                    PriceHelper.getPrice5(context)
                val serv6 =
                    PriceHelper.getPrice6(context)
                val serv7 =
                    PriceHelper.getPrice7(context)
                val serv8 =
                    PriceHelper.getPrice8(context)
                val serv9 =
                    PriceHelper.getPrice9(context)
                val serv10 =
                    PriceHelper.getPrice10(context)

                // True only while the first two service names, trimmed, still equal their default
                // strings from resources.
                val name1Bool =
                    (bool == context.getString(R.string.service_name_1)) && bool2 == context.getString(
                        R.string.service_name_2
                    )

                // One flag per configured price, true when that price is null or empty.
                val priceBool = arrayOf(
                    serv,
                    serv2,
                    serv3,
                    serv4,
                    serv5,
                    serv6,
                    serv7,
                    serv8,
                    serv9,
                    serv10
                ).map { s -> s.isNullOrEmpty() }

                // Takes the two-line default layout only when the names are untouched and none of
                // the ten prices has been set.
                if (name1Bool && priceBool.none { b: Boolean -> !b }) {
                    Log.d("TAG_D", "bind: default service")
                    priceText1.text = ParcelUtils.formatPrice(price)

                    priceText2.text = ParcelUtils.formatPrice(price2!!)
                    service1Image.visibility =
                        if (_service1) View.VISIBLE else View.GONE
                    service2View.visibility =
                        if (_service2) View.VISIBLE else View.GONE

                    // Each price line is shown or hidden together with its service icon.
                    priceText1.visibility =
                        service1Image.visibility
                    priceText2.visibility = service2View.visibility
                } else {
                    service1Image.setImageDrawable(AppCompatResources.getDrawable(context,
                        R.drawable.ic_hand_foot
                    ))
                    // All twelve stored prices must be non-null and parse as Double; otherwise
                    // this throws.
                    val s1 = price.toDouble()
                    val s2 = price2!!.toDouble()
                    val s3 = price3!!.toDouble()
                    val s4 = price4!!.toDouble()
                    val s5 = price5!!.toDouble()
                    val s6 = price6!!.toDouble()
                    val s7 = price7!!.toDouble()
                    val s8 = price8!!.toDouble()
                    val s9 = price9!!.toDouble()
                    val s10 = price10!!.toDouble()
                    val s11 = price11!!.toDouble()
                    val s12 = price12!!.toDouble()

                    // The total adds all twelve stored prices and does not consult the service
                    // flags.
                    val defaultService = s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 +
                            s10 + s11 + s12

                    // Counts the selected services: each 1 is multiplied by 1 or 0, so flags true,
                    // false, true and the rest false give 2.
                    val count =
                        intArrayOf(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1).zip(
                            booleanArrayOf(
                                _service1,
                                _service2,
                                _service3,
                                _service4,
                                _service5,
                                _service6,
                                _service7,
                                _service8,
                                _service9,
                                _service10,
                                _service11,
                                _service12).toTypedArray())
                        { i1, i2 ->
                            return@zip i1 * if (i2) 1 else 0
                        }.sum()

                    // The plural string is used only above one; zero and one both use the
                    // singular.
                    val services =
                        context.getString(if (count > 1) R.string.services_string else R.string.service_string)
                    // Stored prices are in hundredths. A total of 2550.0 becomes 25.5, formatted
                    // in the default locale's currency.
                    val d = defaultService.toString().toDouble() / 100
                    val formatted = NumberFormat.getCurrencyInstance().format(d)
                    priceText1.text = "$formatted ($count $services)"
                    // With no selected service, the icon and total are hidden even though the text
                    // was set.
                    if(count == 0) {
                        service1Image.visibility = View.GONE
                        priceText1.visibility = View.GONE
                    } else {
                        service1Image.visibility = View.VISIBLE
                        priceText1.visibility = View.VISIBLE
                    }
                    // The summed layout always hides the second line.
                    priceText2.visibility = View.GONE
                    service2View.visibility = View.GONE
                }

                if (place) {
                    localeView.setBackgroundResource(R.drawable.ic_business)
                } else {
                    localeView.setBackgroundResource(R.drawable.ic_house)
                }
                (itemView.context as Activity).run {
                    val sdf = DateFormats.mediumDateFormat
                    val cal = Calendar.getInstance()
                    cal.timeInMillis = date.time
                    // The weekday comes from the default time zone, so the colour matches the
                    // displayed date.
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
