/*
 * Shows a report of revenue per service and appointment counts for a month, a year or a day range,
 * chosen by the "object" int in the fragment's arguments. onViewCreated binds the views, hands the
 * twelve service rows to ScheduleHelper, labels each service, shows or hides ads from the
 * "is_premium" preference, and takes the CalendarViewModel held by ReportActivity, creating it
 * there when absent. For the chosen mode it attaches observers to that mode's values and only then
 * pushes a two-element [start, end] date list to the mode's trigger, which drives the header and
 * the totals. Later changes come through click listeners built with this fragment, through
 * getMonthRange and getYearRange, which derive a neighbouring range from the trigger's current
 * value, and through onDateSet, which pushes a new or edited list. args, viewModel and datePicker
 * are set in onViewCreated and read by those later calls, so onViewCreated must run first.
 */
package app.settings

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.fragment.app.Fragment
import ads.AdConsentRequester
import app.calendar.stats.CalendarViewModel
import app.dialog.DateFormats
import app.dialog.ExtendedDatePickerDialog
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.ReportActivity
import prefs.PreferenceNames
import helpers.PriceHelper
import java.sql.Date
import java.util.ArrayList
import java.util.Calendar

/**
 * Implements DatePickerDialog.OnDateSetListener so it can be passed as the listener of datePicker.
 * The mode read from args decides which trigger a picked date replaces.
 */
class ReportPageFragment : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Reloaded from the "is_premium" preference in each onViewCreated. False, which is also the
     * value when the key is absent, makes the mode branch request ad consent and load a banner.
     * True hides the ad container instead.
     */
    private var isPremium = false

    // Reference for reading the fragment's arguments
    private var args: Bundle? = null

    // References to the layouts
    private lateinit var layoutService1: ConstraintLayout
    /**
     * Each of these twelve rows is lateinit and assigned only in onViewCreated, so reading one
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutService2: ConstraintLayout
    private lateinit var layoutService3: ConstraintLayout
    private lateinit var layoutService4: ConstraintLayout
    private lateinit var layoutService5: ConstraintLayout
    private lateinit var layoutService6: ConstraintLayout
    private lateinit var layoutService7: ConstraintLayout
    private lateinit var layoutService8: ConstraintLayout
    private lateinit var layoutService9: ConstraintLayout
    private lateinit var layoutService10: ConstraintLayout
    private lateinit var layoutService11: ConstraintLayout
    private lateinit var layoutService12: ConstraintLayout

    /**
     * Points to the model stored on ReportActivity, not to one owned by this fragment. Its
     * triggers and totals are therefore the same ones any reader of
     * reportActivity.calendarViewModel sees. getMonthRange, getYearRange and onDateSet dereference
     * it with !!, so they throw while it is still null.
     */
    var viewModel: CalendarViewModel? = null
    /**
     * Set in onCreateView before the view exists. onViewCreated dereferences it with !!.
     */
    var reportActivity: ReportActivity? = null

    /**
     * Rebuilt in every mode with today's date. In mode 2, onDateSet reads its enabled flag to
     * choose which end of the range to replace. Any mode other than 0, 1 or 2 leaves it null.
     */
    var datePicker: ExtendedDatePickerDialog? = null

    /**
     * Only captures the host and inflates the layout; the views are bound in onViewCreated, which
     * runs after this returns. attachToRoot is false because the fragment manager adds the
     * returned view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast to the nullable type yields null when there is no host yet. It throws
        // ClassCastException when the host is any activity that is not a ReportActivity.
        reportActivity = activity as ReportActivity?
        return inflater.inflate(
            R.layout.mutable_fragment_report, container, false
        )
    }

    /**
     * Runs the setup in a fixed order: bind views, hand rows to ScheduleHelper, set labels, read
     * the premium flag, wire sharing, read arguments, obtain the model, then run the mode branch.
     * A mode value other than 0, 1 or 2 leaves labels and the share button in place, but with no
     * observers, no trigger push and no picker.
     */
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {

        // These are the two header dates. Month and year modes hide the second and show a single
        // title; the day-range mode shows both and makes each clickable.
        val textHeaderDateFirst: TextView =
            view.findViewById(R.id.text_view_header_date_first)
        val textHeaderDateLast: TextView =
            view.findViewById(R.id.text_view_header_date_last)

        // The total and the twelve per-service totals stay local. Each is captured by the observer
        // its mode branch attaches, which is the only place their text is written.
        val textReportTotalServiceTotal: TextView =
            view.findViewById(R.id.text_report_total_service_total)
        val textReportTotalService1: TextView =
            view.findViewById(R.id.text_report_total_service_1)
        val textReportTotalService2: TextView =
            view.findViewById(R.id.text_report_total_service_2)
        val textReportTotalService3: TextView =
            view.findViewById(R.id.text_report_total_service_3)
        val textReportTotalService4: TextView =
            view.findViewById(R.id.text_report_total_service_4)
        val textReportTotalService5: TextView =
            view.findViewById(R.id.text_report_total_service_5)
        val textReportTotalService6: TextView =
            view.findViewById(R.id.text_report_total_service_6)
        val textReportTotalService7: TextView =
            view.findViewById(R.id.text_report_total_service_7)
        val textReportTotalService8: TextView =
            view.findViewById(R.id.text_report_total_service_8)
        val textReportTotalService9: TextView =
            view.findViewById(R.id.text_report_total_service_9)
        val textReportTotalService10: TextView =
            view.findViewById(R.id.text_report_total_service_10)
        val textReportTotalService11: TextView =
            view.findViewById(R.id.text_report_total_service_11)
        val textReportTotalService12: TextView =
            view.findViewById(R.id.text_report_total_service_12)

        // In each of the three modes, the attendance total and its two parts are handed together
        // to one CallbackHandler, built with a different final number per mode.
        val textReportAtendancesLocalTotal: TextView =
            view.findViewById(R.id.text_report_atendances_local_total)
        val textReportAtendancesLocal1: TextView =
            view.findViewById(R.id.text_report_atendances_local_1)
        val textReportAtendancesLocal2: TextView =
            view.findViewById(R.id.text_report_atendances_local_2)

        // These twelve rows are kept in fields and handed together, in order 1 to 12, to
        // hideUnnamedServices. The text views stay local.
        layoutService1 = view.findViewById(R.id.layout_report_service_1)
        layoutService2 = view.findViewById(R.id.layout_report_service_2)
        layoutService3 = view.findViewById(R.id.layout_report_service_3)
        layoutService4 = view.findViewById(R.id.layout_report_service_4)
        layoutService5 = view.findViewById(R.id.layout_report_service_5)
        layoutService6 = view.findViewById(R.id.layout_report_service_6)
        layoutService7 = view.findViewById(R.id.layout_report_service_7)
        layoutService8 = view.findViewById(R.id.layout_report_service_8)
        layoutService9 = view.findViewById(R.id.layout_report_service_9)
        layoutService10 = view.findViewById(R.id.layout_report_service_10)
        layoutService11 = view.findViewById(R.id.layout_report_service_11)
        layoutService12 = view.findViewById(R.id.layout_report_service_12)

        // requireContext throws IllegalStateException when the fragment is detached. Inside
        // onViewCreated the fragment is attached, so the call returns a context.
        val scheduleHelper = ScheduleHelper(requireContext(), 0)
        scheduleHelper.hideUnnamedServices(
            layoutService1,
            layoutService2,
            layoutService3,
            layoutService4,
            layoutService5,
            layoutService6,
            layoutService7,
            layoutService8,
            layoutService9,
            layoutService10,
            layoutService11,
            layoutService12
        )

        // Sets the service names
        val textReportNameService1: TextView =
            view.findViewById(R.id.text_label_service_1)
        // The twelve label views are written only once, here. Nothing rewrites them if a service
        // name changes while this view exists.
        val textReportNameService2: TextView =
            view.findViewById(R.id.text_label_service_2)
        val textReportNameService3: TextView =
            view.findViewById(R.id.text_label_service_3)
        val textReportNameService4: TextView =
            view.findViewById(R.id.text_label_service_4)
        val textReportNameService5: TextView =
            view.findViewById(R.id.text_label_service_5)
        val textReportNameService6: TextView =
            view.findViewById(R.id.text_label_service_6)
        val textReportNameService7: TextView =
            view.findViewById(R.id.text_label_service_7)
        val textReportNameService8: TextView =
            view.findViewById(R.id.text_label_service_8)
        val textReportNameService9: TextView =
            view.findViewById(R.id.text_label_service_9)
        val textReportNameService10: TextView =
            view.findViewById(R.id.text_label_service_10)
        val textReportNameService11: TextView =
            view.findViewById(R.id.text_label_service_11)
        val textReportNameService12: TextView =
            view.findViewById(R.id.text_label_service_12)

        // The label takes the service name in lowercase. getServiceName1 may return null;
        // ?.lowercase() then keeps the null instead of throwing, and the null is formatted.
        textReportNameService1.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName1(requireContext())?.lowercase()
        )
        // Labels 2 to 12 repeat the call made for label 1, each with its matching PriceHelper
        // getter passed as the single format argument of earnings_with.
        textReportNameService2.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName2(requireContext())?.lowercase()
        )
        textReportNameService3.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName3(requireContext())?.lowercase()
        )
        textReportNameService4.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName4(requireContext())?.lowercase()
        )
        textReportNameService5.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName5(requireContext())?.lowercase()
        )
        textReportNameService6.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName6(requireContext())?.lowercase()
        )
        textReportNameService7.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName7(requireContext())?.lowercase()
        )
        textReportNameService8.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName8(requireContext())?.lowercase()
        )
        textReportNameService9.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName9(requireContext())?.lowercase()
        )
        textReportNameService10.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName10(requireContext())?.lowercase()
        )
        textReportNameService11.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName11(requireContext())?.lowercase()
        )
        textReportNameService12.text = getString(
            R.string.earnings_with,
            PriceHelper.getServiceName12(requireContext())?.lowercase()
        )

        // The context is captured once for the preference lookup. The file name comes from
        // PreferenceNames.getDefaultName, and MODE_PRIVATE keeps the file to this app.
        val context = requireContext()
        val sharedPreferences2 = context.getSharedPreferences(
            PreferenceNames.getDefaultName(context),
            Context.MODE_PRIVATE
        )
        this.isPremium = sharedPreferences2.getBoolean(
            "is_premium", false
        )

        // In each of the three modes, adContainer is either handed to AdBannerLoader or set to
        // GONE, depending on isPremium.
        val adContainer: LinearLayout = view.findViewById(R.id.ad_container)
        // The header, billing and attendance layouts are the three parts handed to
        // ShareReportListener together with this fragment.
        val layoutValues: ConstraintLayout =
            view.findViewById(R.id.layout_billing_report)
        val layoutAtendances: ConstraintLayout =
            view.findViewById(R.id.layout_atendances_report)
        val layoutReportDate: ConstraintLayout =
            view.findViewById(R.id.layout_header_report)
        val buttonShare: Button =
            view.findViewById(R.id.button_share)

        // The share listener is attached before the mode switch, so the button is wired in every
        // mode, including an unknown one.
        buttonShare.setOnClickListener(
            ShareReportListener(
                this,
                layoutReportDate,
                layoutValues,
                layoutAtendances
            )
        )

        // The arrows get listeners in the month and year modes and are hidden in the day-range
        // mode.
        val imageViewLeft: ImageView =
            view.findViewById(R.id.image_arrow_left)
        val imageViewRight: ImageView =
            view.findViewById(R.id.image_arrow_right)

        // Reads the fragment's argument
        args = super.getArguments()

        // reportActivity!! throws NullPointerException when onCreateView found no ReportActivity
        // host. Reading the model from the activity lets a second onViewCreated on the same
        // activity reuse the instance created the first time instead of building another.
        val model = reportActivity!!.calendarViewModel
        if (model == null) {
            // When absent, a new CalendarViewModel is built from the activity's Application and
            // stored back on the activity, so later reads from that activity find it.
            reportActivity?.calendarViewModel = CalendarViewModel(
                reportActivity!!.application
            )
        }
        // viewModel is read back from the activity, not from model. It therefore holds the newly
        // created instance when model was null.
        viewModel = reportActivity?.calendarViewModel

        // Observers com dados atualizados
        when (args!!.getInt("object")) {
            // Bundle.getInt returns 0 when the key is missing, so arguments without "object" give
            // this monthly report. The args!! in the when throws if the fragment has no arguments
            // bundle at all.
            0 -> {
                // Ads
                if (!isPremium) {
                    // activity?.let skips the consent request when the fragment has no host.
                    // AdBannerLoader receives the activity, the container and this mode's number.
                    activity?.let {
                        AdConsentRequester(it).requestConsent(
                            AdBannerLoader(
                                it, adContainer, 0
                            )
                        )
                    }
                }
                else {
                    // GONE, unlike INVISIBLE, also removes the container's space from the layout,
                    // so premium users see no empty band where the banner would be.
                    adContainer.visibility = View.GONE
                }

                // Month mode uses only the first header date, which the monthTrigger observer
                // below fills.
                textHeaderDateLast.visibility = View.GONE

                // The default is the current month
                val dateList = ArrayList<Date>()
                // Index 0 holds the start of the month and index 1 the end. getMonthRange and
                // onDateSet build lists in the same order. The list is pushed to monthTrigger
                // only after every observer below is attached.
                dateList.add(
                    Date(
                        DateFormats.startOfMonthMillis(System.currentTimeMillis())
                    )
                )
                dateList.add(
                    Date(
                        DateFormats.endOfMonthMillis(System.currentTimeMillis())
                    )
                )

                // Total appointments per month
                viewModel?.monthBookings?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CallbackHandler(
                            textReportAtendancesLocalTotal,
                            textReportAtendancesLocal1,
                            textReportAtendancesLocal2,
                            1
                        ),
                        1
                    )
                )

                // Date in the title
                viewModel?.monthTrigger?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textHeaderDateFirst,
                            22
                        ),
                        1
                    )
                )

                /*Total revenue per month of all services*/
                viewModel?.monthTotal?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalServiceTotal,
                            2
                        ),
                        1
                    )
                )
                /*Total revenue per month of each service*/
                viewModel?.monthService1?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService1,
                            9
                        ),
                        1
                    )
                )
                // Services 2 to 12 follow the pattern of service 1. Each monthService value gets
                // its own formatter or binder for that row's text view, with its own number,
                // wrapped by ObserverAdapter with 1.
                viewModel?.monthService2?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService2,
                            10
                        ),
                        1
                    )
                )
                viewModel?.monthService3?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService3,
                            11
                        ),
                        1
                    )
                )
                viewModel?.monthService4?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService4,
                            12
                        ),
                        1
                    )
                )
                viewModel?.monthService5?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService5,
                            13
                        ),
                        1
                    )
                )
                viewModel?.monthService6?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService6,
                            12
                        ),
                        1
                    )
                )
                viewModel?.monthService7?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService7,
                            21
                        ),
                        1
                    )
                )
                viewModel?.monthService8?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService8,
                            27
                        ),
                        1
                    )
                )
                viewModel?.monthService9?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService9,
                            8
                        ),
                        1
                    )
                )
                viewModel?.monthService10?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService10,
                            14
                        ),
                        1
                    )
                )
                viewModel?.monthService11?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService11,
                            15
                        ),
                        1
                    )
                )
                viewModel?.monthService12?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(
                            textReportTotalService12,
                            16
                        ),
                        1
                    )
                )

                // Atualiza dados
                viewModel?.monthTrigger?.value = dateList

                // Date picker dialog
                val year = Calendar.getInstance()[Calendar.YEAR]
                // Calendar.MONTH is zero-based, the same convention onDateSet receives, so the
                // values are passed as read. The picker therefore opens on today, not on the month
                // currently shown.
                val month = Calendar.getInstance()[Calendar.MONTH]
                val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

                // This fragment is passed as the listener, which is how a picked date reaches
                // onDateSet and, in this mode, the monthTrigger push there.
                datePicker = ExtendedDatePickerDialog(
                    requireContext(),
                    this, year, month, day
                )

                // Listeners
                layoutReportDate.setOnClickListener(
                    FragmentActionListener(
                        this,
                        6
                    )
                )
                // Each FragmentActionListener keeps this fragment and an action number. The header
                // and the two arrows differ only in that number, and year mode uses a different
                // set of numbers.
                imageViewLeft.setOnClickListener(
                    FragmentActionListener(
                        this,
                        7
                    )
                )
                imageViewRight.setOnClickListener(
                    FragmentActionListener(
                        this,
                        0
                    )
                )

                // End of the monthly report block
            }

            // Mode 1 is the yearly report, driven by yearTrigger. getYearRange and onDateSet read
            // and push that same trigger.
            1 -> {

                // Ads
                if (!isPremium) {
                    // This is the same consent path as the monthly branch, with 1 passed to
                    // AdBannerLoader.
                    activity?.let {
                        AdConsentRequester(it).requestConsent(
                            AdBannerLoader(
                                it, adContainer, 1
                            )
                        )
                    }
                }
                else {
                    adContainer.visibility = View.GONE
                }

                // As in month mode, a year fits in the single first header date.
                textHeaderDateLast.visibility = View.GONE

                // The default is the current year
                val dateList = ArrayList<Date>()
                // Index 0 holds the start of the year and index 1 the end. The push to
                // yearTrigger happens after all year observers are attached.
                dateList.add(
                    Date(
                        DateFormats.startOfYearMillis(System.currentTimeMillis())
                    )
                )
                dateList.add(
                    Date(
                        DateFormats.endOfYearMillis(System.currentTimeMillis())
                    )
                )

                // Total appointments per year
                viewModel?.yearBookings?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CallbackHandler(
                            textReportAtendancesLocalTotal,
                            textReportAtendancesLocal1,
                            textReportAtendancesLocal2,
                            0
                        ),
                        1
                    )
                )

                // Date in the title
                viewModel?.yearTrigger?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textHeaderDateFirst,
                            6
                        ),
                        1
                    )
                )

                /*Total revenue per year of all services*/
                viewModel?.yearTotal?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalServiceTotal,
                            7
                        ),
                        1
                    )
                )
                /*Total revenue per year of each service*/
                viewModel?.yearService1?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService1,
                            8
                        ),
                        1
                    )
                )
                // Unlike month mode, every yearly total, the overall one included, is observed
                // through ValueTextBinder, each with its own number.
                viewModel?.yearService2?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService2,
                            9
                        ),
                        1
                    )
                )
                viewModel?.yearService3?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService3,
                            10
                        ),
                        1
                    )
                )
                viewModel?.yearService4?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService4,
                            11
                        ),
                        1
                    )
                )
                viewModel?.yearService5?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService5,
                            13
                        ),
                        1
                    )
                )
                viewModel?.yearService6?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService6,
                            14
                        ),
                        1
                    )
                )

                viewModel?.yearService7?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService7,
                            15
                        ),
                        1
                    )
                )
                viewModel?.yearService8?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService8,
                            16
                        ),
                        1
                    )
                )
                viewModel?.yearService9?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService9,
                            17
                        ),
                        1
                    )
                )
                viewModel?.yearService10?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService10,
                            18
                        ),
                        1
                    )
                )
                viewModel?.yearService11?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService11,
                            19
                        ),
                        1
                    )
                )
                viewModel?.yearService12?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService12,
                            20
                        ),
                        1
                    )
                )

                // Atualiza dados
                viewModel?.yearTrigger?.value = dateList

                // Date picker dialog
                val year = Calendar.getInstance()[Calendar.YEAR]
                val month = Calendar.getInstance()[Calendar.MONTH]
                val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

                // Built the same way as in month mode. A pick here reaches onDateSet, which sees
                // mode 1 and turns any chosen day into the whole year around it.
                datePicker = ExtendedDatePickerDialog(
                    requireContext(),
                    this, year, month, day
                )

                // Listeners
                layoutReportDate.setOnClickListener(
                    FragmentActionListener(
                        this,
                        1
                    )
                )
                // The year-mode arrows carry action numbers 2 and 3, and the header carries 1,
                // none shared with the month mode's 6, 7 and 0.
                imageViewLeft.setOnClickListener(
                    FragmentActionListener(
                        this,
                        2
                    )
                )
                imageViewRight.setOnClickListener(
                    FragmentActionListener(
                        this,
                        3
                    )
                )

                // End of the yearly report block
            }

            // Mode 2 is the day-range report, driven by periodTrigger. Both ends of its list can be
            // changed on their own through onDateSet.
            2 -> {

                // Ads
                if (!isPremium) {
                    activity?.let {
                        AdConsentRequester(it).requestConsent(
                            AdBannerLoader(
                                it, adContainer, 2
                            )
                        )
                    }
                }
                else {
                    adContainer.visibility = View.GONE
                }

                // Day-range mode has no previous/next step. The arrows are hidden and get no
                // listeners, so the range changes only through the two header dates.
                imageViewLeft.visibility = View.GONE
                imageViewRight.visibility = View.GONE

                // The default is the current day
                val dateList = ArrayList<Date>()
                // Both ends come from the same day, so the first range shown is today alone.
                // onDateSet later moves each end separately.
                dateList.add(
                    Date(
                        DateFormats.startOfDayMillis(System.currentTimeMillis())
                    )
                )
                dateList.add(
                    Date(
                        DateFormats.endOfDayMillis(System.currentTimeMillis())
                    )
                )

                // periodBookings feeds the same three attendance views the other modes use, with 2
                // as the handler's final number.
                viewModel?.periodBookings?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CallbackHandler(
                            textReportAtendancesLocalTotal,
                            textReportAtendancesLocal1,
                            textReportAtendancesLocal2,
                            2
                        ),
                        1
                    )
                )

                // Date in the title
                viewModel?.periodTrigger?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter { dates ->
                        dates as List<*>
                        // dates as List<*> throws ClassCastException if the trigger holds anything
                        // but a list, and dates[0] and dates[1] need at least two elements. Unlike
                        // the other modes, both header texts are written directly here rather than
                        // through ValueTextBinder.
                        textHeaderDateFirst.text =
                            DateFormats.formatDateWithWeekday(dates[0] as Date)
                        textHeaderDateLast.text =
                            DateFormats.formatDateWithWeekday(dates[1] as Date)
                    }
                )

                /*Total revenue in the period of all services*/
                viewModel?.periodTotal?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalServiceTotal,
                            23
                        ),
                        1
                    )
                )
                /*Total revenue in the period of each service*/
                viewModel?.periodService1?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService1,
                            24
                        ),
                        1
                    )
                )
                viewModel?.periodService2?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService2,
                            25
                        ),
                        1
                    )
                )
                viewModel?.periodService3?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService3,
                            26
                        ),
                        1
                    )
                )
                viewModel?.periodService4?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService4,
                            28
                        ),
                        1
                    )
                )
                viewModel?.periodService5?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        ValueTextBinder(
                            textReportTotalService5,
                            29
                        ),
                        1
                    )
                )

                // From service 6 onward the period totals go through CurrencyFormatter. Services 1
                // to 5 and the overall total go through ValueTextBinder.
                viewModel?.periodService6?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService6, 0),
                        1
                    )
                )
                viewModel?.periodService7?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService7, 1),
                        1
                    )
                )
                viewModel?.periodService8?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService8, 3),
                        1
                    )
                )
                viewModel?.periodService9?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService9, 4),
                        1
                    )
                )
                viewModel?.periodService10?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService10, 5),
                        1
                    )
                )
                viewModel?.periodService11?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService11, 6),
                        1
                    )
                )
                viewModel?.periodService12?.observe(
                    viewLifecycleOwner,
                    ObserverAdapter(
                        CurrencyFormatter(textReportTotalService12, 7),
                        1
                    )
                )

                // Atualiza dados
                viewModel?.periodTrigger?.value = dateList

                // Date picker dialog
                val year = Calendar.getInstance()[Calendar.YEAR]
                val month = Calendar.getInstance()[Calendar.MONTH]
                val day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

                // onDateSet reads pickingStart from whichever instance datePicker holds when the
                // pick arrives. That is this instance unless onViewCreated runs again.
                datePicker = ExtendedDatePickerDialog(
                    requireContext(),
                    this, year, month, day
                )

                // Listeners
                textHeaderDateFirst.setOnClickListener(
                    FragmentActionListener(
                        this,
                        4
                    )
                )
                // The two header listeners differ only in their action number. onDateSet tells the
                // ends apart through datePicker.pickingStart, not through this number.
                textHeaderDateLast.setOnClickListener(
                    FragmentActionListener(
                        this,
                        5
                    )
                )
            }
        }

        // End of the onViewCreated block
    }


    // Builds the date range for the fragment shown
    fun getMonthRange(offset: Int): ArrayList<Date> {

        // Returns the month that lies offset months from the displayed one, as [start, end].
        // Negative offset goes back and 0 returns the displayed month again.
        val dateList = ArrayList<Date>()

        // Element 0 of monthTrigger.value is the anchor. This throws if called before
        // onViewCreated has set viewModel, or if that list is empty.
        val startDate = viewModel!!.monthTrigger.value!![0]

        // Takes the shown date and sets the month
        val calendar = Calendar.getInstance()
        // java.sql.Date extends java.util.Date, so setTime takes the anchor directly, with its
        // full millisecond value.
        calendar.setTime(startDate)
        // Calendar.add carries into the year: from January, offset = -1 gives December of the year
        // before. If the anchor's day does not exist in the target month, add clamps it to the
        // last day, for example 31 plus one month gives 30, so no month is skipped.
        calendar.add(Calendar.MONTH, offset)

        // Organiza as datas para o trigger
        dateList.add(
            Date(
                DateFormats.startOfMonthMillis(
                    calendar.timeInMillis
                )
            )
        )
        // Both ends are derived from the same shifted calendar, so they fall in one month. With
        // March shown and offset 2, both ends come from May; with offset 13, both come from April
        // of the next year.
        dateList.add(
            Date(
                DateFormats.endOfMonthMillis(
                    calendar.timeInMillis
                )
            )
        )

        // This only builds the list. It reads monthTrigger but never writes it, so the caller must
        // assign the result to monthTrigger for the header and totals to change.
        return dateList
    }

    /**
     * Returns the year that lies offset years from the one shown by yearTrigger, as [start, end]. The
     * same !! and empty-list rules apply as in getMonthRange.
     */
    fun getYearRange(offset: Int): ArrayList<Date> {
        // A fresh list is built on each call, so the list currently held by yearTrigger is not
        // modified.
        val dateList = ArrayList<Date>()

        // Element 0 is the anchor, as in getMonthRange. With the current year shown and offset -1,
        // the result covers the year before.
        val startDate = viewModel!!.yearTrigger.value!![0]

        // Takes the shown date and sets the year
        val calendar = Calendar.getInstance()
        // As in getMonthRange, the java.sql.Date anchor is taken with its full millisecond value.
        calendar.setTime(startDate)
        // A leap day plus one year is clamped to the 28th, so the year still moves by exactly offset.
        calendar.add(Calendar.YEAR, offset)

        // Organiza as datas para o trigger
        dateList.add(
            Date(
                DateFormats.startOfYearMillis(
                    calendar.timeInMillis
                )
            )
        )
        // Both ends come from the same shifted calendar, so they describe one year.
        dateList.add(
            Date(
                DateFormats.endOfYearMillis(
                    calendar.timeInMillis
                )
            )
        )

        // Returned without touching yearTrigger; pushing the list is the caller's job.
        return dateList
    }

    /**
     * Called with the date chosen in datePicker. The month arrives zero-based, like
     * Calendar.MONTH. args is dereferenced with !!, so a callback before onViewCreated
     * throws.
     */
    override fun onDateSet(
        view: DatePicker, year: Int, month: Int, dayOfMonth: Int
    ) {

        // Takes the picked date
        val calendar = Calendar.getInstance()
        // Calendar.set only marks fields, and the time is recomputed at the next read, here
        // calendar.timeInMillis. Setting the day before the month therefore causes no rollover:
        // picking the 31st while today is in a 30-day month still yields the 31st of the picked
        // month. Hour and minute stay at the current time.
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year

        // Checks the report type
        when (args!!.getInt("object")) {
            // Any picked day yields the whole month around it. Picking the 17th gives the same
            // start and end as picking the 1st of that month.
            0 -> {
                val dateList = ArrayList<Date>()

                // Organiza as datas para o trigger
                dateList.add(
                    Date(
                        DateFormats.startOfMonthMillis(
                            calendar.timeInMillis
                        )
                    )
                )
                dateList.add(
                    Date(
                        DateFormats.endOfMonthMillis(
                            calendar.timeInMillis
                        )
                    )
                )

                // The java.sql.Date values are logged through their toString, which prints only
                // the date part, under the tag "TAG".
                Log.d(
                    "TAG",
                    "Date 0: " + dateList[0]
                )
                Log.d(
                    "TAG",
                    "Date 1: " + dateList[1]
                )

                // Atualiza a data
                viewModel!!.monthTrigger.value = dateList
            }

            // Any picked day yields its whole year, so a pick in June and one in December of the
            // same year push equal ranges.
            1 -> {
                val dateList = ArrayList<Date>()

                // Organiza as datas para o trigger
                dateList.add(
                    Date(
                        DateFormats.startOfYearMillis(
                            calendar.timeInMillis
                        )
                    )
                )
                dateList.add(
                    Date(
                        DateFormats.endOfYearMillis(
                            calendar.timeInMillis
                        )
                    )
                )

                Log.d(
                    "TAG",
                    "Date 0: " + dateList[0]
                )
                Log.d(
                    "TAG",
                    "Date 1: " + dateList[1]
                )

                // Atualiza a data
                viewModel!!.yearTrigger.value = dateList
            }

            // Mode 2 edits one end of the existing list instead of building a new range. A mode
            // value other than 0, 1 or 2 falls through the when and changes nothing.
            2 -> {

                // This list is changed in place and then pushed back to periodTrigger as the same
                // object.
                val dateList = viewModel?.periodTrigger?.value

                // Sets the right date
                if (datePicker!!.pickingStart) {
                    // When pickingStart is true, the pick replaces the start at index 0. When it is
                    // false, it replaces the end at index 1. datePicker!! throws if no mode branch
                    // built the picker.
                    dateList?.set(
                        0, Date(
                            DateFormats.startOfDayMillis(
                                calendar.timeInMillis
                            )
                        )
                    )
                }
                else {
                    // set needs the list to hold at least two elements, which the initial list
                    // from onViewCreated does. A shorter list would throw
                    // IndexOutOfBoundsException.
                    dateList?.set(
                        1, Date(
                            DateFormats.endOfDayMillis(
                                calendar.timeInMillis
                            )
                        )
                    )
                }

                // If periodTrigger or its list is null, nothing is pushed and the display keeps its
                // old range.
                if (dateList != null) {
                    // Reassigning value, even with the same list object, is what notifies the
                    // observers; the in-place set above redraws nothing by itself. After the push,
                    // the header observer redraws both dates and the period totals follow the new
                    // range.
                    viewModel?.periodTrigger?.value = dateList
                }
            }
        }

    }

    // Fim da classe
}
