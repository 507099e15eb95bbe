/*
 * Shows a booking list and a price total for one of four periods, picked by the integer argument
 * under ARG_OBJECT: 0 all bookings, 1 one day, 2 the last week, 3 one calendar month.
 * onViewCreated connects the RecyclerView adapter to LiveData from a BookingViewModel shared
 * through MainActivity. Each list emission replaces the adapter contents and toggles the empty
 * message, and a total stream fills the header through CurrencyFormatter. The day and month pages
 * drive their lists by writing date ranges into the view model's trigger values, from today, the
 * date picker or the month arrows. The is_premium preference only ever hides the banner.
 */
package app.settings

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.booking.Booking
import app.calendar.stats.BookingViewModel
import app.dialog.DateFormats
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.R

import ads.AdConsentRequester
import diff.ItemDiffCallback
import prefs.PreferenceNames
import helpers.PriceHelper

import java.sql.Date
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as its own DatePickerDialog listener and SharedPreferences listener, so onDateSet and
 * onSharedPreferenceChanged run on this instance and read the fields set in onViewCreated.
 */
class MainPageFragment : Fragment(), DatePickerDialog.OnDateSetListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by the cast in onCreateView. The host must be a MainActivity, since any other
     * activity type makes the cast throw.
     */
    private var mainActivity: MainActivity? = null
    /**
     * Taken from MainActivity.bookingViewModel, so every page hosted by the same activity shares
     * one instance and one set of trigger values.
     */
    private var viewModel: BookingViewModel? = null
    private var args: Bundle? = null
    /**
     * Created only by the day and month pages, which show it when the report header is tapped. Its
     * callback is onDateSet.
     */
    var datePicker: DatePickerDialog? = null
    /**
     * Snapshot read once in onViewCreated. Later changes reach the view only through onResume and
     * onSharedPreferenceChanged.
     */
    private var isPremium: Boolean = false
    /**
     * Assigned in onViewCreated before any ad request is made, because BannerAdLoader reads it
     * from this fragment when it runs. Reading it earlier throws.
     */
    lateinit var adContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only page 0 listens for preference changes. A missing arguments bundle gives null here,
        // which is not 0, so nothing is registered.
        if (arguments?.getInt(ARG_OBJECT) == 0) {
            val context = requireContext()
            context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mainActivity = activity as MainActivity?
        return inflater.inflate(R.layout.mutable_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs for every page, including those that never registered in onCreate.
        val context = requireContext()
        context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val prefs = context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
        // Re-checks premium on each resume, so a change made while the page was paused hides the
        // banner. Only page 0 does this, and nothing here shows the container again.
        if (prefs?.getBoolean("is_premium", false) == true && args!!.getInt(
                Companion.ARG_OBJECT
            ) == 0
        ) {
            adContainer.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val headerLabel = view.findViewById<TextView>(R.id.text_view_header_total_label)
        val headerValue = view.findViewById<TextView>(R.id.text_view_header_total_value)
        val headerDate = view.findViewById<TextView>(R.id.text_view_header_date)
        val messageView = view.findViewById<TextView>(R.id.text_view_message)
        val searchDateImage = view.findViewById<ImageView>(R.id.image_search_date)
        val arrowLeft = view.findViewById<ImageView>(R.id.image_arrow_left)
        val arrowRight = view.findViewById<ImageView>(R.id.image_arrow_right)
        val headersTextList = resources.getStringArray(R.array.headers_text)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = AppointmentAdapter(ItemDiffCallback(BOOKING_DIFF_KIND))

        adapter.registerAdapterDataObserver(RecyclerScrollListener(recyclerView, 0))
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        // args is cached here. onResume and onDateSet read it with !!, so both must come after this line.
        args = arguments
        val context = requireContext()
        val prefs = context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
        // A missing preference counts as not premium.
        isPremium = prefs?.getBoolean("is_premium", false) == true

        adContainer =
            view.findViewById(R.id.ad_container)

        // The first page to get here creates the view model and stores it on the activity, and
        // later pages reuse it. Without a MainActivity, viewModel stays null.
        viewModel = mainActivity?.let { activity ->
            activity.bookingViewModel ?: BookingViewModel(activity.application).also {
                activity.bookingViewModel = it
            }
        }

        // Bundle.getInt returns 0 for a missing key, so such a page shows all bookings. A value
        // outside 0 to 3 matches no branch: the list stays empty, the headers keep their layout
        // text and no ad is requested.
        when (args!!.getInt(Companion.ARG_OBJECT)) {
            0 -> {
                if (isPremium)
                    adContainer.visibility = View.GONE
                else {
                    val priceCount = PriceHelper.getPriceCount(requireContext())
                    // Ads are requested only for non-premium users when PriceHelper reports more
                    // than one price. A count of 0 or 1 leaves the container as laid out.
                    if (priceCount > 1) {
                        val activity = this.activity
                        if (activity != null) {
                            // Page 0 passes 3, which BannerAdLoader sends to its fallback unit id.
                            // Pages 1, 2 and 3 pass 2, 0 and 1.
                            AdConsentRequester(activity).requestConsent(BannerAdLoader(activity, this, 3))
                        }
                    }
                }

                // The all-time page has no date search and no period arrows.
                searchDateImage.visibility = View.GONE
                arrowLeft.visibility = View.GONE
                arrowRight.visibility = View.GONE
                // headers_text must hold at least four entries, one per page index.
                headerLabel.text = headersTextList[0]


                // The list arrives as a List and is copied into a new MutableList for the
                // adapter. An empty result shows the message view instead.
                viewModel!!.allBookings.observe(viewLifecycleOwner, ObserverAdapter { result ->
                    val bookings = result as List<Booking>
                    adapter.submitList(MutableList(bookings.size) { bookings[it] })
                    messageView.visibility = if (bookings.isEmpty()) View.VISIBLE else View.GONE
                })

                viewModel?.totalPrice?.observe(viewLifecycleOwner, ObserverAdapter(CurrencyFormatter(headerValue, 0)))

                headerDate.setText(resources.getText(R.string.all_period))
            }

            1 -> {
                if (isPremium)
                    adContainer.visibility = View.GONE
                else {
                    val priceCount = PriceHelper.getPriceCount(requireContext())
                    if (priceCount > 1) {
                        val activity = this.activity
                        if (activity != null) {
                            AdConsentRequester(activity).requestConsent(BannerAdLoader(activity, this, 2))
                        }
                    }
                }

                // The day page keeps the search icon, since tapping the header opens the picker,
                // but it has no arrows.
                arrowLeft.visibility = View.GONE
                arrowRight.visibility = View.GONE

                // Today's bounds as [start, end]. The header shows element 0.
                val datesPeriod = ArrayList<Date>().apply {
                    this.add(Date(DateFormats.startOfDayMillis(System.currentTimeMillis())))
                    this.add(Date(DateFormats.endOfDayMillis(System.currentTimeMillis())))
                }

                viewModel?.dayBookings?.observe(viewLifecycleOwner, ObserverAdapter { result ->
                    val bookings = result as List<Booking>
                    adapter.submitList(MutableList(bookings.size) { bookings[it] })
                    messageView.visibility = if (bookings.isEmpty()) View.VISIBLE else View.GONE
                })

                // java.sql.Date.toString prints the first date in yyyy-mm-dd form.
                viewModel?.dayTrigger?.observe(viewLifecycleOwner, ObserverAdapter { headerDate.text = (it as List<*>)[0].toString() })

                viewModel?.dayTotal?.observe(viewLifecycleOwner, ObserverAdapter(CurrencyFormatter(headerValue, 0)))

                // Written after all three observers are attached. onDateSet later replaces it with
                // the picked day.
                viewModel!!.dayTrigger.value = datesPeriod

                headerLabel.setText(headersTextList[1])

                // Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so the
                // picker opens on today.
                val year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH)
                val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

                // Passing this makes onDateSet the callback for the chosen date.
                datePicker = DatePickerDialog(requireContext(), this, year, month, day)


                val layoutClick = view.findViewById<ViewGroup>(R.id.layout_header_report)
                layoutClick.setOnClickListener(View.OnClickListener { datePicker?.show() })
            }

            2 -> {
                if (isPremium)
                    adContainer.visibility = View.GONE
                else {
                    val priceCount = PriceHelper.getPriceCount(requireContext())
                    if (priceCount > 1) {
                        val activity = this.activity
                        if (activity != null) {
                            AdConsentRequester(activity).requestConsent(BannerAdLoader(activity, this, 0))
                        }
                    }
                }

                searchDateImage.visibility = View.GONE
                arrowLeft.visibility = View.GONE
                arrowRight.visibility = View.GONE

                // todayEnd is today at 23:59 and weekStart is seven days back at 00:01. On
                // the 10th the range runs from the 3rd 00:01 to the 10th 23:59. On the 3rd, the
                // day becomes -4, and the lenient Calendar rolls that into the previous month.
                // Seconds and milliseconds keep the current values.
                val todayEnd: Calendar = Calendar.getInstance().also {
                    it.timeInMillis = System.currentTimeMillis()
                    it.set(Calendar.HOUR_OF_DAY, 23)
                    it.set(Calendar.MINUTE, 59)
                }

                val weekStart = Calendar.getInstance().also {
                    it.timeInMillis = System.currentTimeMillis()
                    it.set(Calendar.HOUR_OF_DAY, 0)
                    it.set(Calendar.MINUTE, 1)
                    it.set(Calendar.DAY_OF_MONTH, it.get(Calendar.DAY_OF_MONTH) - 7)
                }

                // Stored as [end, start]. The two repository calls below pass index 1 then index
                // 0, so the start comes first.
                val weekDatesPeriod = longArrayOf(todayEnd.timeInMillis, weekStart.timeInMillis)

                // This range is computed once per view. The page has no picker or arrows, so the
                // week stays fixed until the view is created again.
                viewModel!!.repository.getWordsBetween(Date(weekDatesPeriod[1]), Date(weekDatesPeriod[0]))
                    .also { it.observe(viewLifecycleOwner, ObserverAdapter { result ->
                        val bookings = result as List<Booking>
                        adapter.submitList(MutableList(bookings.size) { bookings[it] })
                        messageView.visibility = if (bookings.isEmpty()) View.VISIBLE else View.GONE
                    }) }

                headerDate.text = resources.getText(R.string.last_week)

                headerLabel.setText(headersTextList[2])

                // The total uses the same start and end as the list above.
                viewModel?.repository?.sumTotalPriceBetween(Date(weekDatesPeriod[1]), Date(weekDatesPeriod[0]))?.observe(viewLifecycleOwner, ObserverAdapter(CurrencyFormatter(headerValue, 0)))

            }

            3 -> {
                if (isPremium)
                    adContainer.visibility = View.GONE
                else {
                    val priceCount = PriceHelper.getPriceCount(requireContext())
                    if (priceCount > 1) {
                        val activity = this.activity
                        if (activity != null) {
                            AdConsentRequester(activity).requestConsent(BannerAdLoader(activity, this, 1))
                        }
                    }
                }

                // The range runs from the start to the end of the current month. It is pushed into
                // monthTrigger only after the observers are attached.
                val datesPeriod = ArrayList<Date>().apply {
                    this.add(Date(DateFormats.startOfMonthMillis(System.currentTimeMillis())))
                    this.add(Date(DateFormats.endOfMonthMillis(System.currentTimeMillis())))
                }

                viewModel!!.monthBookings.observe(viewLifecycleOwner, ObserverAdapter { result ->
                    val bookings = result as List<Booking>
                    adapter.submitList(MutableList(bookings.size) { bookings[it] })
                    messageView.visibility = if (bookings.isEmpty()) View.VISIBLE else View.GONE
                })

                // Each new month range rewrites the header with its first date.
                viewModel!!.monthTrigger.observe(viewLifecycleOwner, ObserverAdapter { headerDate.text = (it as List<*>)[0].toString() })

                viewModel?.monthTotal?.observe(viewLifecycleOwner, ObserverAdapter(CurrencyFormatter(headerValue, 0)))

                viewModel!!.monthTrigger.value = datesPeriod

                headerLabel.setText(headersTextList[3])

                val year = Calendar.getInstance().get(Calendar.YEAR)
                val month = Calendar.getInstance().get(Calendar.MONTH)
                val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

                // The picker opens on today. A picked day selects its whole month in onDateSet.
                datePicker = DatePickerDialog(requireContext(), this, year, month, day)

                val layoutClick = view.findViewById<ViewGroup>(R.id.layout_header_report)
                layoutClick.setOnClickListener(View.OnClickListener { datePicker?.show() })

                // The arrows step one month from the start of the current range. monthTrigger is
                // set just above, before any click is possible.
                arrowLeft.setOnClickListener {
                    viewModel!!.monthTrigger.value = getMonthDates(-1)
                }

                arrowRight.setOnClickListener {
                    viewModel!!.monthTrigger.value = getMonthDates(1)
                }
            }
        }
    }

    /**
     * Shifts the month containing the first date of monthTrigger by monthPositions and returns that
     * month's start and end. For example, January with -1 gives December of the previous year. The
     * method throws if monthTrigger has no value.
     */
    fun getMonthDates(monthPositions: Int): ArrayList<Date> {
        val monthRange = viewModel!!.monthTrigger.value
        val calendar = Calendar.getInstance()
        // Only the first date of the stored range is used.
        calendar.time = monthRange!![0]
        // Calendar.add clamps the day to the target month's length, so March 31 minus one month
        // lands on the last day of February. The month bounds are then taken from that date.
        calendar.add(Calendar.MONTH, monthPositions)
        return ArrayList<Date>().apply {
            this.add(Date(DateFormats.startOfMonthMillis(calendar.timeInMillis)))
            this.add(Date(DateFormats.endOfMonthMillis(calendar.timeInMillis)))
        }
    }

    /**
     * Only the day and month pages create the picker, so only those two indexes are handled. For
     * any other page a call changes nothing.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        // Starts from the current moment and overwrites day, month and year. Calendar resolves set
        // fields lazily, so the order of the three calls does not change the result for a valid
        // picked date. The time of day stays at the current time.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)

        when (args!!.getInt(Companion.ARG_OBJECT)) {
            1 -> {
                val datesPeriod = ArrayList<Date>().apply {
                    // The picked day's bounds, in the same [start, end] shape as the initial day
                    // range.
                    this.add(Date(DateFormats.startOfDayMillis(calendar.timeInMillis)))
                    this.add(Date(DateFormats.endOfDayMillis(calendar.timeInMillis)))
                }

                Log.d("TAG", "Date 0: ${datesPeriod[0]}" )
                Log.d("TAG", "Date 1: ${datesPeriod[1]}" )

                // The observers from onViewCreated react to this new value, so the list, the day
                // total and the header date all follow it.
                viewModel!!.dayTrigger.value = datesPeriod
            }

            3 -> {
                val datesPeriod = ArrayList<Date>().apply {
                    // Any picked day selects the whole month around it; for example, the 17th
                    // gives that month's bounds.
                    this.add(Date(DateFormats.startOfMonthMillis(calendar.timeInMillis)))
                    this.add(Date(DateFormats.endOfMonthMillis(calendar.timeInMillis)))
                }

                Log.d("TAG", "Date 0: ${datesPeriod[0]}" )

                Log.d("TAG", "Date 1: ${datesPeriod[1]}" )

                // From here the arrows step from the picked month, because getMonthDates reads
                // this value.
                viewModel!!.monthTrigger.value = datesPeriod
            }
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null key, or any other key, is ignored.
        if (key == "is_premium") {
            val context = requireContext()
            val prefs = context.getSharedPreferences(PreferenceNames.getDefaultName(context), Context.MODE_PRIVATE)
            // The sharedPreferences parameter is unused, and the file is fetched again by name. A
            // false value leaves the container as it is, so losing premium does not bring the
            // banner back.
            if (prefs.getBoolean("is_premium", false))
                adContainer.visibility = View.GONE
        }
    }


    companion object {
        /**
         * Bundle key for the page index, read by onCreate, onViewCreated, onResume and onDateSet.
         */
        private const val ARG_OBJECT = "object"

        private const val BOOKING_DIFF_KIND = 10
    }
}
