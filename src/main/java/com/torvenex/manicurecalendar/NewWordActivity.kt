/*
 * Shows a form for creating or editing one Booking and returns it to the caller as an activity
 * result. onCreate binds the views, labels the twelve service checkboxes from shared preferences
 * and starts the date and time at the current moment. When the intent carries a Booking under the
 * update key, onCreate also fills every field from it. The chosen date and time live only as text
 * in two TextViews, and parseDateTime turns them back into a Date whenever a picker changes them
 * and on save; each change is pushed to NearScheduleHolder. Saving writes the fields into a
 * Booking, sets RESULT_OK with it under the update or add key, and finishes.
 */
package com.torvenex.manicurecalendar

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar

import ads.AdConsentRequester
import app.booking.Booking
import app.calendar.stats.BookingViewModel
import app.datastore.ResultHandler
import app.dialog.NearScheduleHolder
import app.dialog.CurrencyTextWatcher
import app.dialog.DateFormats
import app.dialog.NearScheduleUpdater
import app.helper.PriceSwitchListener
import app.helper.WindowPaddingListener
import app.helper.WordGroupListener
import app.settings.AdBannerLoader

import androidx.appcompat.app.AppCompatActivity

import prefs.PreferenceNames

import util.PriceFormat

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Implements the date, time and click listener interfaces itself, so the pickers and the date and
 * hour rows all call back into this activity.
 */
class NewWordActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, View.OnClickListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Registered as a property initializer because an activity result launcher must be registered
     * before the activity reaches the STARTED state, and registering later throws. The contact
     * picker launched from button_contacts delivers its result to ResultHandler.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultHandler(25, this))

    /**
     * Null while creating a new booking. In edit mode onCreate sets it to the Booking read from
     * the intent, and it is handed to NearScheduleUpdater. Saving does not read it, because the
     * update path reads the intent extra again.
     */
    var editedEntry: Booking? = null

    /**
     * Row containers for services 1 to 11. The row for service 12 is a local in onCreate, and all
     * twelve are handed to ScheduleHelper.hideUnnamedServices.
     */
    lateinit var mLayoutService1: ConstraintLayout
    lateinit var mLayoutService2: ConstraintLayout
    lateinit var mLayoutService3: ConstraintLayout
    lateinit var mLayoutService4: ConstraintLayout
    lateinit var mLayoutService5: ConstraintLayout
    lateinit var mLayoutService6: ConstraintLayout
    lateinit var mLayoutService7: ConstraintLayout
    lateinit var mLayoutService8: ConstraintLayout
    lateinit var mLayoutService9: ConstraintLayout
    lateinit var mLayoutService10: ConstraintLayout
    lateinit var mLayoutService11: ConstraintLayout
    var editClient: EditText? = null
    var editPhone: EditText? = null
    var editDetails: EditText? = null
    /**
     * Price inputs, one per service, each with its own CurrencyTextWatcher. On save every one is
     * parsed with PriceFormat.parsePrice, whether or not its checkbox is ticked.
     */
    var editPriceService1: EditText? = null
    var editPriceService2: EditText? = null
    var editPriceService3: EditText? = null
    var editPriceService4: EditText? = null
    var editPriceService5: EditText? = null
    var editPriceService6: EditText? = null
    var editPriceService7: EditText? = null
    var editPriceService8: EditText? = null
    var editPriceService9: EditText? = null
    var editPriceService10: EditText? = null
    var editPriceService11: EditText? = null
    var editPriceService12: EditText? = null
    /**
     * Service checkboxes whose labels come from the setting_service_N preferences. Their checked
     * state becomes the isOptionN flags of the saved Booking.
     */
    var checkBoxService1: CheckBox? = null
    var checkBoxService2: CheckBox? = null
    var checkBoxService3: CheckBox? = null
    var checkBoxService4: CheckBox? = null
    var checkBoxService5: CheckBox? = null
    var checkBoxService6: CheckBox? = null
    var checkBoxService7: CheckBox? = null
    var checkBoxService8: CheckBox? = null
    var checkBoxService9: CheckBox? = null
    var checkBoxService10: CheckBox? = null
    var checkBoxService11: CheckBox? = null
    var checkBoxService12: CheckBox? = null
    /**
     * Two-choice group for the isAtSalon flag: radio_locale_1 means false, and any other checked
     * id means true.
     */
    var localeRadioGroup: RadioGroup? = null
    /**
     * Created once in onCreate with today's date and reused, so it reopens at whatever day was
     * last picked in it.
     */
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Replaced with a new dialog on each tap of the hour row, so it opens at selectedHour and
     * selectedMinute instead of the time it was first built with.
     */
    var timePickerDialog: TimePickerDialog? = null
    /**
     * These texts are the only holder of the chosen date and time. Both are kept as formatted text
     * and turned back into a Date by parseDateTime, so their content must match
     * DateFormats.dateFormat and timeFormat.
     */
    var dateText: TextView? = null
    var hourText: TextView? = null
    /**
     * The warning area, its label and the schedule list text are passed to NearScheduleUpdater
     * together with the holder.
     */
    lateinit var mWarnLayout: ConstraintLayout
    lateinit var mTextViewScheduleList: TextView
    lateinit var mTextViewWarnLabel: TextView
    /**
     * Created in onCreate with this activity. Every date or time change calls its updateDate with
     * the freshly parsed Date.
     */
    var nearScheduleHolder: NearScheduleHolder? = null
    /**
     * Last chosen hour (0 to 23) and minute. They start at the current time, are overwritten from
     * the booking in edit mode, and are updated in onTimeSet.
     */
    var selectedHour: Int = 0
    var selectedMinute: Int = 0

    /**
     * Dispatches taps on the date and hour rows; any other view id is ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.layout_date -> {
                datePickerDialog!!.show()
            }
            R.id.layout_hour -> {
                // The 24-hour setting is read on every tap, so the dialog follows the device's
                // current clock preference.
                val is24HourFormat = android.text.format.DateFormat.is24HourFormat(this)
                timePickerDialog = TimePickerDialog(
                    this,
                    this,
                    selectedHour,
                    selectedMinute,
                    is24HourFormat
                )
                timePickerDialog!!.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // enableEdgeToEdge lets content draw behind the system bars, which is why an insets
        // listener is installed on the content container below.
        enableEdgeToEdge()
        setContentView(R.layout.activity_new_word)
        val appBar = findViewById<AppBarLayout>(R.id.app_bar_layout)
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        val contentContainer = findViewById<ConstraintLayout>(R.id.layout_main)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        WindowPaddingListener(appBar, 2).let {
            ViewCompat.setOnApplyWindowInsetsListener(contentContainer, it)
        }
        val paddingContainer = findViewById<LinearLayout>(R.id.ad_container_add)
        // Premium users, flagged by the is_premium preference (false when absent), get the ad
        // container removed. Everyone else goes through the consent request before AdBannerLoader
        // receives the container.
        if (baseContext.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getBoolean("is_premium", false) == true) {
            paddingContainer.visibility = View.GONE
        } else {
            AdConsentRequester(this).requestConsent(
                AdBannerLoader(this, paddingContainer, 3)
            )
        }
        // All twelve rows are looked up first so that hideUnnamedServices can receive them in
        // order 1 to 12.
        mLayoutService1 = findViewById(R.id.layout_service_1)
        mLayoutService2 = findViewById(R.id.layout_service_2)
        mLayoutService3 = findViewById(R.id.layout_service_3)
        mLayoutService4 = findViewById(R.id.layout_service_4)
        mLayoutService5 = findViewById(R.id.layout_service_5)
        mLayoutService6 = findViewById(R.id.layout_service_6)
        mLayoutService7 = findViewById(R.id.layout_service_7)
        mLayoutService8 = findViewById(R.id.layout_service_8)
        mLayoutService9 = findViewById(R.id.layout_service_9)
        mLayoutService10 = findViewById(R.id.layout_service_10)
        mLayoutService11 = findViewById(R.id.layout_service_11)
        lateinit var mLayoutService12: ConstraintLayout
        mLayoutService12 = findViewById(R.id.layout_service_12)
        ScheduleHelper(this, 0).hideUnnamedServices(
            mLayoutService1,
            mLayoutService2,
            mLayoutService3,
            mLayoutService4,
            mLayoutService5,
            mLayoutService6,
            mLayoutService7,
            mLayoutService8,
            mLayoutService9,
            mLayoutService10,
            mLayoutService11,
            mLayoutService12
        )
        // Built before any picker can fire, since onDateSet and onTimeSet dereference it with !!.
        nearScheduleHolder = NearScheduleHolder(this, this)
        findViewById<LinearLayout>(R.id.layout_date).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_hour).setOnClickListener(this)
        // The contacts button is optional in the layout, and a null lookup just skips the
        // listener. Tapping it opens the phone-number picker through resultLauncher.
        findViewById<ImageButton?>(R.id.button_contacts)?.setOnClickListener(
            { resultLauncher.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) }
        )
        dateText = findViewById<TextView>(R.id.text_view_date)
        hourText = findViewById<TextView>(R.id.text_view_hour)
        editClient = findViewById<EditText>(R.id.edit_client)
        editPhone = findViewById<EditText>(R.id.edit_phone)
        editDetails = findViewById<EditText>(R.id.edit_details)
        mTextViewScheduleList = findViewById(R.id.text_view_schedule_list)
        mTextViewWarnLabel = findViewById(R.id.text_view_warn_label)
        editPriceService1 = findViewById(R.id.edit_price_service_1)
        // Each watcher is given the field it watches and is attached before any price text is set,
        // so edit-mode values written with setText also pass through it.
        editPriceService1?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService2 = findViewById(R.id.edit_price_service_2)
        editPriceService2?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService3 = findViewById(R.id.edit_price_service_3)
        editPriceService3?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService4 = findViewById(R.id.edit_price_service_4)
        editPriceService4?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService5 = findViewById(R.id.edit_price_service_5)
        editPriceService5?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService6 = findViewById(R.id.edit_price_service_6)
        editPriceService6?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService7 = findViewById(R.id.edit_price_service_7)
        editPriceService7?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService8 = findViewById(R.id.edit_price_service_8)
        editPriceService8?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService9 = findViewById(R.id.edit_price_service_9)
        editPriceService9?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService10 = findViewById(R.id.edit_price_service_10)
        editPriceService10?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService11 = findViewById(R.id.edit_price_service_11)
        editPriceService11?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        editPriceService12 = findViewById(R.id.edit_price_service_12)
        editPriceService12?.let { it.addTextChangedListener(CurrencyTextWatcher(it)) }
        checkBoxService1 = findViewById(R.id.checkbox_service_1)
        // Services 1 and 2 fall back to built-in string resources when their setting is absent;
        // services 3 to 12 fall back to an empty label. Every checkbox reads the same preferences
        // file named by PreferenceNames.
        checkBoxService1?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString(
            "setting_service_1",
            getString(R.string.service_name_1)
        )
        // Each checkbox gets its own PriceSwitchListener with a distinct integer argument. The
        // pairing is fixed here and must move with the checkbox if rows are reordered.
        checkBoxService1?.setOnCheckedChangeListener(PriceSwitchListener(this, 7))
        checkBoxService2 = findViewById(R.id.checkbox_service_2)
        checkBoxService2?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString(
            "setting_service_2",
            getString(R.string.service_name_2)
        )
        checkBoxService2?.setOnCheckedChangeListener(PriceSwitchListener(this, 10))
        checkBoxService3 = findViewById(R.id.checkbox_service_3)
        checkBoxService3?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_3", "")
        checkBoxService3?.setOnCheckedChangeListener(PriceSwitchListener(this, 11))
        checkBoxService4 = findViewById(R.id.checkbox_service_4)
        checkBoxService4?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_4", "")
        checkBoxService4?.setOnCheckedChangeListener(PriceSwitchListener(this, 0))
        checkBoxService5 = findViewById(R.id.checkbox_service_5)
        checkBoxService5?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_5", "")
        checkBoxService5?.setOnCheckedChangeListener(PriceSwitchListener(this, 1))
        checkBoxService6 = findViewById(R.id.checkbox_service_6)
        checkBoxService6?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_6", "")
        checkBoxService6?.setOnCheckedChangeListener(PriceSwitchListener(this, 2))
        checkBoxService7 = findViewById(R.id.checkbox_service_7)
        checkBoxService7?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_7", "")
        checkBoxService7?.setOnCheckedChangeListener(PriceSwitchListener(this, 3))
        checkBoxService8 = findViewById(R.id.checkbox_service_8)
        checkBoxService8?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_8", "")
        checkBoxService8?.setOnCheckedChangeListener(PriceSwitchListener(this, 4))
        checkBoxService9 = findViewById(R.id.checkbox_service_9)
        checkBoxService9?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_9", "")
        checkBoxService9?.setOnCheckedChangeListener(PriceSwitchListener(this, 5))
        checkBoxService10 = findViewById(R.id.checkbox_service_10)
        checkBoxService10?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_10", "")
        checkBoxService10?.setOnCheckedChangeListener(PriceSwitchListener(this, 6))
        checkBoxService11 = findViewById(R.id.checkbox_service_11)
        checkBoxService11?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_11", "")
        checkBoxService11?.setOnCheckedChangeListener(PriceSwitchListener(this, 8))
        checkBoxService12 = findViewById(R.id.checkbox_service_12)
        checkBoxService12?.text = this.getSharedPreferences(PreferenceNames.getDefaultName(this), Context.MODE_PRIVATE).getString("setting_service_12", "")
        checkBoxService12?.setOnCheckedChangeListener(PriceSwitchListener(this, 9))
        localeRadioGroup = findViewById(R.id.radio_group)
        // The default choice is checked before the listener is attached, so WordGroupListener is
        // not invoked for it. The edit-mode check further down happens after attachment and does
        // invoke it.
        localeRadioGroup?.check(R.id.radio_locale_1)
        localeRadioGroup?.setOnCheckedChangeListener(WordGroupListener(this))
        // Calendar months are zero-based, and so are DatePickerDialog and onDateSet. The month is
        // therefore passed unchanged to DateFormats.formatDate in both places.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val month = Calendar.getInstance().get(Calendar.MONTH)
        val dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        datePickerDialog = DatePickerDialog(this, this, year, month, dayOfMonth)
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val minutes = Calendar.getInstance().get(Calendar.MINUTE)
        val is24HourFormat = android.text.format.DateFormat.is24HourFormat(this)
        // This dialog is replaced on the first tap of the hour row; building it here keeps the
        // field non-null until then.
        timePickerDialog = TimePickerDialog(this, this, hour, minutes, is24HourFormat)
        dateText!!.text = DateFormats.formatDate(year, month, dayOfMonth)
        hourText!!.text = DateFormats.formatTime(hour, minutes)
        // Seeds the picker state from the current time, so the first hour-row tap opens at now.
        selectedHour = hour
        selectedMinute = minutes
        mWarnLayout = findViewById(R.id.layout_warn)
        // Edit mode. The extra must deserialize to a Booking, or the cast throws
        // ClassCastException.
        if (intent.getSerializableExtra("com.torvenex.agendafinanceira.IS_UPDATE") != null) {
            val entryFromDatabase = intent.getSerializableExtra("com.torvenex.agendafinanceira.IS_UPDATE") as Booking
            val date = entryFromDatabase.date
            val client = entryFromDatabase.client
            val phone = entryFromDatabase.phone
            val details = entryFromDatabase.details
            val service1Option = entryFromDatabase.isOption1
            val service2Option = entryFromDatabase.isOption2
            val service3Option = entryFromDatabase.isOption3
            val service4Option = entryFromDatabase.isOption4
            val service5Option = entryFromDatabase.isOption5
            val service6Option = entryFromDatabase.isOption6
            val service7Option = entryFromDatabase.isOption7
            val service8Option = entryFromDatabase.isOption8
            val service9Option = entryFromDatabase.isOption9
            val service10Option = entryFromDatabase.isOption10
            val service11Option = entryFromDatabase.isOption11
            val service12Option = entryFromDatabase.isOption12
            val service1Price = entryFromDatabase.price1
            val service2Price = entryFromDatabase.price2
            val service3Price = entryFromDatabase.price3
            val service4Price = entryFromDatabase.price4
            val service5Price = entryFromDatabase.price5
            val service6Price = entryFromDatabase.price6
            val service7Price = entryFromDatabase.price7
            val service8Price = entryFromDatabase.price8
            val service9Price = entryFromDatabase.price9
            val service10Price = entryFromDatabase.price10
            val service11Price = entryFromDatabase.price11
            val service12Price = entryFromDatabase.price12
            val locale = entryFromDatabase.isAtSalon
            // The booking's single date value supplies both the date text and the hour text, each
            // through its own formatter, so both texts are in the formats parseDateTime expects.
            dateText!!.text = DateFormats.dateFormat.format(date)
            hourText!!.text = DateFormats.timeFormat.format(date)
            editClient!!.setText(client)
            editPhone!!.setText(phone)
            editDetails!!.setText(details)
            // Checkboxes are set before the price fields, so any PriceSwitchListener work runs
            // first and the explicit isEnabled assignments below have the last word.
            checkBoxService1!!.isChecked = service1Option
            checkBoxService2!!.isChecked = service2Option
            checkBoxService3!!.isChecked = service3Option
            checkBoxService4!!.isChecked = service4Option
            checkBoxService5!!.isChecked = service5Option
            checkBoxService6!!.isChecked = service6Option
            checkBoxService7!!.isChecked = service7Option
            checkBoxService8!!.isChecked = service8Option
            checkBoxService9!!.isChecked = service9Option
            checkBoxService10!!.isChecked = service10Option
            checkBoxService11!!.isChecked = service11Option
            checkBoxService12!!.isChecked = service12Option
            // Each price is formatted back to text, and its field is enabled only when its service
            // was selected. Unselected services therefore keep their stored price but cannot be
            // edited.
            editPriceService1!!.setText(PriceFormat.formatPrice(service1Price))
            editPriceService1!!.isEnabled = service1Option
            editPriceService2!!.setText(PriceFormat.formatPrice(service2Price))
            editPriceService2!!.isEnabled = service2Option
            editPriceService3!!.setText(PriceFormat.formatPrice(service3Price))
            editPriceService3!!.isEnabled = service3Option
            editPriceService4!!.setText(PriceFormat.formatPrice(service4Price))
            editPriceService4!!.isEnabled = service4Option
            editPriceService5!!.setText(PriceFormat.formatPrice(service5Price))
            editPriceService5!!.isEnabled = service5Option
            editPriceService6!!.setText(PriceFormat.formatPrice(service6Price))
            editPriceService6!!.isEnabled = service6Option
            editPriceService7!!.setText(PriceFormat.formatPrice(service7Price))
            editPriceService7!!.isEnabled = service7Option
            editPriceService8!!.setText(PriceFormat.formatPrice(service8Price))
            editPriceService8!!.isEnabled = service8Option
            editPriceService9!!.setText(PriceFormat.formatPrice(service9Price))
            editPriceService9!!.isEnabled = service9Option
            editPriceService10!!.setText(PriceFormat.formatPrice(service10Price))
            editPriceService10!!.isEnabled = service10Option
            editPriceService11!!.setText(PriceFormat.formatPrice(service11Price))
            editPriceService11!!.isEnabled = service11Option
            editPriceService12!!.setText(PriceFormat.formatPrice(service12Price))
            editPriceService12!!.isEnabled = service12Option
            editClient!!.requestFocus()
            // isAtSalon true selects radio_locale_2; saving maps any id other than radio_locale_1
            // back to true.
            localeRadioGroup!!.check(if (locale) R.id.radio_locale_2 else R.id.radio_locale_1)
            // Hour and minute are taken from the booking's date, which must be non-null, so the
            // next hour-row tap opens at the booked time.
            selectedHour = Calendar.getInstance().apply { timeInMillis = date!!.time }.get(
                Calendar.HOUR_OF_DAY
            )
            selectedMinute = Calendar.getInstance().apply { timeInMillis = date!!.time }.get(
                Calendar.MINUTE
            )
            editedEntry = entryFromDatabase
        }
        // Locals are captured only after the edit branch, so the updater receives the booking
        // being edited, or null for a new one.
        val holder = nearScheduleHolder!!
        val warnLayout = mWarnLayout
        val warnLabel = mTextViewWarnLabel
        val scheduleList = mTextViewScheduleList
        val entry = editedEntry
        // Watch for schedules near the selected time and show the warning
        if (holder.timeMillis != 0L) {
            // A holder.timeMillis of 0 skips observing entirely. Otherwise the view model must be
            // a non-null BookingViewModel, and the holder's activity must be this activity type;
            // that activity becomes the lifecycle owner of the observation.
            val viewModel = holder.viewModel as BookingViewModel?
            viewModel!!.dayBookings.observe(
                holder.activity as NewWordActivity,
                Observer(NearScheduleUpdater(entry, warnLayout, holder, warnLabel, scheduleList)::invoke)
            )
        }
    }

    /**
     * Inflates menu_add, which supplies the menu_save item handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    /**
     * The date text is updated first because the Date sent to the holder is parsed back from both
     * texts, not built from the picker's arguments.
     */
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        dateText!!.text = DateFormats.formatDate(year, month, dayOfMonth)
        nearScheduleHolder!!.updateDate(parseDateTime(dateText!!.text.toString(), hourText!!.text.toString()))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                val replyIntent = Intent()
                val client = editClient!!.text.toString()
                val phone = editPhone!!.text.toString()
                val details = editDetails!!.text.toString()
                // Every price field is parsed regardless of its checkbox, so an unticked service
                // still carries whatever its field shows.
                val service1Price = PriceFormat.parsePrice(editPriceService1!!.text.toString())
                val service2Price = PriceFormat.parsePrice(editPriceService2!!.text.toString())
                val service3Price = PriceFormat.parsePrice(editPriceService3!!.text.toString())
                val service4Price = PriceFormat.parsePrice(editPriceService4!!.text.toString())
                val service5Price = PriceFormat.parsePrice(editPriceService5!!.text.toString())
                val service6Price = PriceFormat.parsePrice(editPriceService6!!.text.toString())
                val service7Price = PriceFormat.parsePrice(editPriceService7!!.text.toString())
                val service8Price = PriceFormat.parsePrice(editPriceService8!!.text.toString())
                val service9Price = PriceFormat.parsePrice(editPriceService9!!.text.toString())
                val service10Price = PriceFormat.parsePrice(editPriceService10!!.text.toString())
                val service11Price = PriceFormat.parsePrice(editPriceService11!!.text.toString())
                val service12Price = PriceFormat.parsePrice(editPriceService12!!.text.toString())
                val service1Option = checkBoxService1!!.isChecked
                val service2Option = checkBoxService2!!.isChecked
                val service3Option = checkBoxService3!!.isChecked
                val service4Option = checkBoxService4!!.isChecked
                val service5Option = checkBoxService5!!.isChecked
                val service6Option = checkBoxService6!!.isChecked
                val service7Option = checkBoxService7!!.isChecked
                val service8Option = checkBoxService8!!.isChecked
                val service9Option = checkBoxService9!!.isChecked
                val service10Option = checkBoxService10!!.isChecked
                val service11Option = checkBoxService11!!.isChecked
                val service12Option = checkBoxService12!!.isChecked
                // Any checked id other than radio_locale_1 counts as at-salon, including -1 when
                // nothing is checked.
                val locale = localeRadioGroup!!.checkedRadioButtonId != R.id.radio_locale_1
                // If the texts fail to parse, parseDateTime returns Date(0), and that value is
                // saved.
                val date = parseDateTime(dateText!!.text.toString(), hourText!!.text.toString())
                // The update branch reads the Booking from the intent again instead of using
                // editedEntry, overwrites every editable field and returns it under the same
                // update key. The add branch builds a new Booking and uses the add key. Both end
                // with RESULT_OK and finish.
                if (intent.getSerializableExtra("com.torvenex.agendafinanceira.IS_UPDATE") != null) {
                    val updateEntry = intent.getSerializableExtra("com.torvenex.agendafinanceira.IS_UPDATE") as Booking
                    updateEntry.client = client
                    updateEntry.phone = phone
                    updateEntry.details = details
                    updateEntry.date = date
                    updateEntry.isOption1 = service1Option
                    updateEntry.isOption2 = service2Option
                    updateEntry.isOption3 = service3Option
                    updateEntry.isOption4 = service4Option
                    updateEntry.isOption5 = service5Option
                    updateEntry.isOption6 = service6Option
                    updateEntry.isOption7 = service7Option
                    updateEntry.isOption8 = service8Option
                    updateEntry.isOption9 = service9Option
                    updateEntry.isOption10 = service10Option
                    updateEntry.isOption11 = service11Option
                    updateEntry.isOption12 = service12Option
                    updateEntry.price1 = service1Price
                    updateEntry.price2 = service2Price
                    updateEntry.price3 = service3Price
                    updateEntry.price4 = service4Price
                    updateEntry.price5 = service5Price
                    updateEntry.price6 = service6Price
                    updateEntry.price7 = service7Price
                    updateEntry.price8 = service8Price
                    updateEntry.price9 = service9Price
                    updateEntry.price10 = service10Price
                    updateEntry.price11 = service11Price
                    updateEntry.price12 = service12Price
                    updateEntry.isAtSalon = locale
                    replyIntent.putExtra("com.torvenex.agendafinanceira.IS_UPDATE", updateEntry)
                    setResult(Activity.RESULT_OK, replyIntent)
                    finish()
                } else {
                    // Constructor order is date, client, phone, details, the twelve option flags,
                    // the twelve prices, then the at-salon flag. The compiler would not catch a
                    // swap of same-typed arguments.
                    replyIntent.putExtra("com.torvenex.agendafinanceira.IS_ADD",
                        Booking(date, client, phone, details, service1Option, service2Option, service3Option, service4Option, service5Option, service6Option, service7Option, service8Option, service9Option, service10Option, service11Option, service12Option, service1Price, service2Price, service3Price, service4Price, service5Price, service6Price, service7Price, service8Price, service9Price, service10Price, service11Price, service12Price, locale)
                    )
                    setResult(Activity.RESULT_OK, replyIntent)
                    finish()
                }
                // Returning true marks the save item as consumed; other items go to the
                // superclass.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Focus returns to the client field on every resume, including after the contact picker
     * closes.
     */
    override fun onPostResume() {
        super.onPostResume()
        editClient!!.requestFocus()
    }

    /**
     * Asks the input method to show the soft keyboard for the given field. SHOW_IMPLICIT marks the
     * request as not explicitly made by the user.
     */
    fun showKeyboard(editText: EditText?) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The hour text and selected values are updated before the holder is notified, so the parsed
     * Date and the next dialog both reflect this choice. The dialog is cancelled once the pick
     * arrives.
     */
    override fun onTimeSet(timePicker: TimePicker, hourOfDay: Int, minute: Int) {
        hourText!!.text = DateFormats.formatTime(hourOfDay, minute)
        timePickerDialog!!.cancel()
        selectedHour = hourOfDay
        selectedMinute = minute
        nearScheduleHolder!!.updateDate(parseDateTime(dateText!!.text.toString(), hourText!!.text.toString()))
    }

    companion object {

        /**
         * Builds one formatter from the date pattern, a space and the time pattern, then parses
         * the two texts joined by a space. For example, patterns dd/MM/yyyy and HH:mm combine into
         * dd/MM/yyyy HH:mm. Both formats must be SimpleDateFormat instances, or the casts throw
         * outside the try.
         */
        @JvmStatic
        fun parseDateTime(dateText: String, hourText: String): Date {
            // A new formatter on each call uses the default locale and time zone.
            val dateFormatter = SimpleDateFormat((DateFormats.dateFormat as SimpleDateFormat).toPattern() + " " + (DateFormats.timeFormat as SimpleDateFormat).toPattern())
            // Stays 0 when parsing throws, so a bad input yields the epoch Date(0) instead of an
            // exception reaching the caller.
            var time = 0L
            try {
                time = dateFormatter.parse(dateText + " " + hourText).time
            } catch (e: Exception) {
            }
            return Date(time)
        }
    }
}
