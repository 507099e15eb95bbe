/*
 * Shows one Booking read from the launching intent and offers message, call and share actions for
 * it. onCreate must run first: it inflates the layout, looks up every view, passes the twelve
 * service rows to ScheduleHelper and then hands the intent's Booking to showDetails, which fills
 * the views and hides the rows the booking did not select. The Booking is kept in wordItem, which
 * the menu handlers read back. The activity also listens to its default preferences from onCreate
 * until onDestroy, so the ad container is hidden once is_premium turns true. Prices are stored as
 * strings that are cut down to their digits and read as cents.
 */
package com.torvenex.manicurecalendar

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.torvenex.manicurecalendar.helpers.ScheduleHelper

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar

import androidx.appcompat.app.AppCompatActivity

import helpers.PriceHelper

import java.text.NumberFormat
import java.util.Locale

import app.dialog.DateFormats
import app.helper.WindowPaddingListener
import app.helper.AppUtils
import app.booking.Booking
import app.share.ShareHelper
import ads.AdConsentRequester
import com.google.i18n.phonenumbers.PhoneNumberUtil
import prefs.PreferenceNames

/**
 * Shows one booking passed in the intent: client, phone, date, up to twelve priced services, a
 * place label and free-text details. It also offers message, call and share actions for
 * that booking.
 */
class DetailWordActivity : AppCompatActivity(),
	SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Read once in onCreate with a default of false. Later preference changes act on adContainer
	 * directly and never update this field.
	 */
	private var isPremium = false
	/**
	 * lateinit because each row is only assigned in onCreate. showDetails touches these rows
	 * without a null check, so it may only run after they have been assigned.
	 */
	private lateinit var mLayoutService1: ConstraintLayout
	private lateinit var mLayoutService2: ConstraintLayout
	private lateinit var mLayoutService3: ConstraintLayout
	private lateinit var mLayoutService4: ConstraintLayout
	private lateinit var mLayoutService5: ConstraintLayout
	private lateinit var mLayoutService6: ConstraintLayout
	private lateinit var mLayoutService7: ConstraintLayout
	private lateinit var mLayoutService8: ConstraintLayout
	private lateinit var mLayoutService9: ConstraintLayout
	private lateinit var mLayoutService10: ConstraintLayout
	private lateinit var mLayoutService11: ConstraintLayout
	private lateinit var mLayoutService12: ConstraintLayout

	/**
	 * Filled by findViewById in onCreate. showDetails uses !! on the client, phone and date views,
	 * so those ids must exist in the layout. The other views are written through ?. and are
	 * skipped if missing.
	 */
	private var textViewClientDetails: TextView? = null
	private var textViewPhoneDetails: TextView? = null
	private var textViewDateTimeDetails: TextView? = null
	private var textViewService1: TextView? = null
	private var textViewService2: TextView? = null
	private var textViewService3: TextView? = null
	private var textViewService4: TextView? = null
	private var textViewService5: TextView? = null
	private var textViewService6: TextView? = null
	private var textViewService7: TextView? = null
	private var textViewService8: TextView? = null
	private var textViewService9: TextView? = null
	private var textViewService10: TextView? = null
	private var textViewService11: TextView? = null
	private var textViewService12: TextView? = null
	/**
	 * Price N shows Booking.priceN, which is read as a count of cents and formatted as currency
	 * for the default locale.
	 */
	private var textViewService1Price: TextView? = null
	private var textViewService2Price: TextView? = null
	private var textViewService3Price: TextView? = null
	private var textViewService4Price: TextView? = null
	private var textViewService5Price: TextView? = null
	private var textViewService6Price: TextView? = null
	private var textViewService7Price: TextView? = null
	private var textViewService8Price: TextView? = null
	private var textViewService9Price: TextView? = null
	private var textViewService10Price: TextView? = null
	private var textViewService11Price: TextView? = null
	private var textViewService12Price: TextView? = null
	private var textViewLocaleDetails: TextView? = null
	private var textViewDetails: TextView? = null
	/**
	 * Hidden when the user is premium at start, or when is_premium later becomes true. Nothing in
	 * this activity ever makes it visible again.
	 */
	private var adContainer: LinearLayout? = null

	/**
	 * Set in onCreate from the intent extra and read by the menu actions with !!, so those actions
	 * rely on onCreate having found a Booking.
	 */
	private var wordItem: Booking? = null

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		//edge-to-edge
		enableEdgeToEdge()

		// Registered before the layout is set and unregistered in onDestroy against the same
		// preferences name, so the two calls stay paired.
		getSharedPreferences(PreferenceNames.getDefaultName(this), MODE_PRIVATE)
			.registerOnSharedPreferenceChangeListener(this)

		// Must come before every findViewById below, or the lookups would find nothing.
		setContentView(R.layout.activity_detail_word)
		val appBarLayout =
			findViewById<AppBarLayout>(R.id.app_bar_layout)
		val toolbar =
			findViewById<MaterialToolbar>(R.id.toolbar)
		val layoutContent =
			findViewById<ConstraintLayout>(R.id.layout_main)
		// Makes the toolbar the action bar. This keeps supportActionBar non-null below and lets
		// the menu_details items appear on it.
		setSupportActionBar(toolbar)

		//action bar
		val actionBar = supportActionBar
		if (actionBar != null) {
			// The Up item has no branch of its own in onOptionsItemSelected and is handled by the
			// else branch.
			actionBar.setDisplayHomeAsUpEnabled(true)
		}

		//window insets
		ViewCompat.setOnApplyWindowInsetsListener(
			layoutContent,
			WindowPaddingListener(appBarLayout, 0)
		)

		textViewClientDetails =
			findViewById<TextView>(R.id.text_view_client_details)
		textViewPhoneDetails =
			findViewById<TextView>(R.id.text_view_phone_details)
		textViewDateTimeDetails =
			findViewById<TextView>(R.id.text_view_date_time_details)
		textViewService1 = findViewById<TextView>(R.id.text_view_service_1)
		textViewService2 = findViewById<TextView>(R.id.text_view_service_2)
		textViewService3 = findViewById<TextView>(R.id.text_view_service_3)
		textViewService4 = findViewById<TextView>(R.id.text_view_service_4)
		textViewService5 = findViewById<TextView>(R.id.text_view_service_5)
		textViewService6 = findViewById<TextView>(R.id.text_view_service_6)
		textViewService7 = findViewById<TextView>(R.id.text_view_service_7)
		textViewService8 = findViewById<TextView>(R.id.text_view_service_8)
		textViewService9 = findViewById<TextView>(R.id.text_view_service_9)
		textViewService10 = findViewById<TextView>(R.id.text_view_service_10)
		textViewService11 = findViewById<TextView>(R.id.text_view_service_11)
		textViewService12 = findViewById<TextView>(R.id.text_view_service_12)
		textViewService1Price =
			findViewById<TextView>(R.id.text_view_service_1_price)
		textViewService2Price =
			findViewById<TextView>(R.id.text_view_service_2_price)
		textViewService3Price =
			findViewById<TextView>(R.id.text_view_service_3_price)
		textViewService4Price =
			findViewById<TextView>(R.id.text_view_service_4_price)
		textViewService5Price =
			findViewById<TextView>(R.id.text_view_service_5_price)
		textViewService6Price =
			findViewById<TextView>(R.id.text_view_service_6_price)
		textViewService7Price =
			findViewById<TextView>(R.id.text_view_service_7_price)
		textViewService8Price =
			findViewById<TextView>(R.id.text_view_service_8_price)
		textViewService9Price =
			findViewById<TextView>(R.id.text_view_service_9_price)
		textViewService10Price =
			findViewById<TextView>(R.id.text_view_service_10_price)
		textViewService11Price =
			findViewById<TextView>(R.id.text_view_service_11_price)
		textViewService12Price =
			findViewById<TextView>(R.id.text_view_service_12_price)
		textViewLocaleDetails =
			findViewById<TextView>(R.id.text_view_locale_details)
		textViewDetails = findViewById<TextView>(R.id.text_view_details)
		mLayoutService1 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_1)
		mLayoutService2 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_2)
		mLayoutService3 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_3)
		mLayoutService4 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_4)
		mLayoutService5 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_5)
		mLayoutService6 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_6)
		mLayoutService7 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_7)
		mLayoutService8 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_8)
		mLayoutService9 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_9)
		mLayoutService10 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_10)
		mLayoutService11 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_11)
		mLayoutService12 =
			findViewById<ConstraintLayout>(R.id.layout_details_service_12)

		// All twelve rows are passed in order 1 to 12. showDetails later hides any row whose
		// isOptionN is false. Neither this code nor showDetails ever sets a row back to VISIBLE,
		// so a row hidden by either step stays hidden.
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

		// A missing key reads as false, so a fresh install takes the non-premium path below.
		isPremium = getSharedPreferences(PreferenceNames.getDefaultName(this), MODE_PRIVATE)
			.getBoolean("is_premium", false)
		adContainer =
			findViewById<LinearLayout>(R.id.ad_container_detail)

		//ad banner
		if (isPremium) {
			adContainer?.visibility = View.GONE
		} else {
			// Only non-premium users get the consent request, and the ad container stays visible
			// for them.
			AdConsentRequester(this).requestConsent {
			}
		}

		// The extra is read twice: once to check that it is there, and again for the cast. If it
		// is absent, nothing is filled in, the views keep their layout text and wordItem stays
		// null.
		if (intent
				.getSerializableExtra(
					"com.torvenex.agendafinanceira.IS_DETAILS"
				) != null
		) {
			// A failed cast to Booking and any exception thrown inside showDetails both end here
			// and close the activity. For example, a Booking with a null date throws at it.date!!
			// and is caught here.
			try {
				wordItem =
					intent
						.getSerializableExtra(
							"com.torvenex.agendafinanceira.IS_DETAILS"
						) as Booking?
				showDetails(wordItem)
			} catch (e: Exception) {
				finish() //finish the activity
			}
		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		// Returning true is what makes the inflated menu show.
		menuInflater.inflate(R.menu.menu_details, menu)
		return true
	}

	override fun onDestroy() {
		// The listener is removed here, so preference changes no longer call back into this
		// activity once it is destroyed.
		super.onDestroy()

		getSharedPreferences(PreferenceNames.getDefaultName(this), MODE_PRIVATE)
			.unregisterOnSharedPreferenceChangeListener(this)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			R.id.menu_details_message -> {
				// This local copy shadows the field for the rest of the branch.
				val wordItem = wordItem!!

				val phone = wordItem.phone

				// TextUtils.isEmpty is true for both null and "". Either case skips the phone
				// check and goes to the generic share below.
				if (!TextUtils.isEmpty(phone)) {
					val phoneUtil =
						PhoneNumberUtil.getInstance()

					// The device locale's country is the default region for numbers that have no
					// leading plus sign. libphonenumber reports FIXED_LINE_OR_MOBILE as its own
					// type, so such numbers do not match MOBILE here.
					val isWhatsApp: Boolean = try {
						val phoneNumber =
							phoneUtil.parse(
								phone,
								Locale.getDefault().country
							)

						// Only a parsed mobile number is sent through sendWhatsApp.
						// Any other type, or a parse failure, falls through to the generic share
						// below.
						phoneUtil.getNumberType(
							phoneNumber
						) == PhoneNumberUtil.PhoneNumberType.MOBILE
					} catch (e: Exception) {
						// Covers NumberParseException and any other failure, so a badly formed
						// number falls through to shareWord instead of crashing the menu.
						false
					}

					if (isWhatsApp) {
						// The early return stops shareWord from also running for the same tap.
						ShareHelper(this).sendWhatsApp(wordItem.phone, wordItem)

						return true
					}
				}

				// Reached when the phone is null or empty, when it cannot be parsed, or when it is
				// not a mobile number.
				ShareHelper(this).shareWord(wordItem)

				true
			}

			R.id.menu_details_call -> {
				val telephonyManager =
					getSystemService(TELEPHONY_SERVICE) as TelephonyManager

				// Any SIM state other than READY, such as absent or locked, only shows the
				// phone_service_not_available toast.
				if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY) {
					val wordItem = wordItem!!

					// Only "" counts as missing here, while the message action also treats null as
					// missing through TextUtils.isEmpty.
					if (wordItem.phone != "") {
						// The stored phone text goes into the tel: URI as it is, with no
						// formatting or parsing.
						val uri = "tel:" + wordItem.phone

						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call, so no call permission is needed.
						val dialIntent = Intent(Intent.ACTION_DIAL)
						dialIntent.data = Uri.parse(uri)
						startActivity(dialIntent)
					} else {
						Toast.makeText(
							this,
							resources
								.getString(R.string.phone_not_informed),
							Toast.LENGTH_LONG
						)
							.show()
					}
				} else {
					//error
					Toast.makeText(
						this,
						resources
							.getString(R.string.phone_service_not_available),
						Toast.LENGTH_LONG
					)
						.show()
				}

				true
			}

			R.id.menu_details_share -> {
				// The schedule string is passed as the share title, along with the whole Booking.
				ShareHelper(this)
					.shareSchedule(
						resources.getString(R.string.schedule),
						wordItem!!
					)

				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onSharedPreferenceChanged(
		sharedPreferences: SharedPreferences?,
		key: String?
	) {
		// Only is_premium is handled, and any other key, including null, matches no branch. The
		// value is read again from the default preferences rather than from the sharedPreferences
		// argument.
		when (key) {
			"is_premium" -> {
				val preferences =
					getSharedPreferences(PreferenceNames.getDefaultName(this), MODE_PRIVATE)

				// A change to true hides the ads. A change back to false leaves the container as
				// it is.
				if (preferences.getBoolean("is_premium", false)) {
					adContainer?.visibility = View.GONE
				}
			}
		}
	}

	/**
	 * A null Booking leaves every view unchanged. When a Booking is given, the lateinit rows and
	 * the !! views must already be assigned, which is why onCreate calls this method last.
	 */
	fun showDetails(wordItem: Booking?) {
		wordItem?.let {
			//client
			if (it.client == "") {
				// An empty client name shows the client_not_informed text instead of a blank line.
				textViewClientDetails!!.text =
					resources.getString(R.string.client_not_informed)
			} else {
				textViewClientDetails!!.text = it.client
			}

			// Any exception while filling the phone leaves the phone view blank and lets the rest
			// of the booking still be shown.
			try {
				if (it.phone == "") {
					textViewPhoneDetails!!.text =
						resources.getString(R.string.phone_not_informed)
				} else {
					textViewPhoneDetails!!.text = it.phone
				}
			} catch (e: Exception) {
				textViewPhoneDetails!!.text = ""
			}

			//format date
			val date = DateFormats.formatDateAndTime(it.date!!)
			// The date is required, because a null date throws at the !! above and the activity
			// then closes through onCreate's catch.
			textViewDateTimeDetails!!.text = date

			//service names
			val serviceName1 = PriceHelper.getServiceName1(this)
			val serviceName2 = PriceHelper.getServiceName2(this)
			val serviceName3 = PriceHelper.getServiceName3(this)
			val serviceName4 = PriceHelper.getServiceName4(this)
			val serviceName5 = PriceHelper.getServiceName5(this)
			val serviceName6 = PriceHelper.getServiceName6(this)
			val serviceName7 = PriceHelper.getServiceName7(this)
			val serviceName8 = PriceHelper.getServiceName8(this)
			val serviceName9 = PriceHelper.getServiceName9(this)
			val serviceName10 = PriceHelper.getServiceName10(this)
			val serviceName11 = PriceHelper.getServiceName11(this)
			val serviceName12 = PriceHelper.getServiceName12(this)

			// Service names come from PriceHelper for this context and not from the Booking. The
			// Booking only supplies the twelve prices and the isOptionN flags.
			this.textViewService1?.text = serviceName1
			this.textViewService2?.text = serviceName2
			this.textViewService3?.text = serviceName3
			this.textViewService4?.text = serviceName4
			this.textViewService5?.text = serviceName5
			this.textViewService6?.text = serviceName6
			this.textViewService7?.text = serviceName7
			this.textViewService8?.text = serviceName8
			this.textViewService9?.text = serviceName9
			this.textViewService10?.text = serviceName10
			this.textViewService11?.text = serviceName11
			this.textViewService12?.text = serviceName12

			//service prices
			textViewService1Price?.let { textView ->
				val priceAsString =
					it
						.price1
						.replace("\\D".toRegex(), "")

				// All non-digits are removed and the result is read as cents. For example, "12,50"
				// becomes "1250", then 1250 / 100 = 12.5, formatted as default-locale currency.
				// "12" gives 0.12, "-5" gives 0.05 because the sign is stripped, and text with no
				// digits gives "0", which is 0.0. A Float holds about seven significant digits.
				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			// Prices 2 to 12 repeat the price 1 conversion, each writing into its own view.
			// Changing the rule means editing all twelve blocks.
			textViewService2Price?.let { textView ->
				val priceAsString =
					it
						.price2
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService3Price?.let { textView ->
				val priceAsString =
					it
						.price3
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService4Price?.let { textView ->
				val priceAsString =
					it
						.price4
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService5Price?.let { textView ->
				val priceAsString =
					it
						.price5
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService6Price?.let { textView ->
				val priceAsString =
					it
						.price6
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService7Price?.let { textView ->
				val priceAsString =
					it
						.price7
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService8Price?.let { textView ->
				val priceAsString =
					it
						.price8
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService9Price?.let { textView ->
				val priceAsString =
					it
						.price9
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService10Price?.let { textView ->
				val priceAsString =
					it
						.price10
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			textViewService11Price?.let { textView ->
				val priceAsString =
					it
						.price11
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			// Prices are formatted even for rows that are hidden below, so a hidden row still
			// holds its price text.
			textViewService12Price?.let { textView ->
				val priceAsString =
					it
						.price12
						.replace("\\D".toRegex(), "")

				val price = if (priceAsString == "") {
					"0"
				} else {
					priceAsString
				}
					.toFloat() / 100

				//display the text
				textView.text = NumberFormat.getCurrencyInstance().format(price)
			}

			// A false flag hides the row. A true flag leaves the row as hideUnnamedServices left
			// it, so a row can still be hidden even when the booking selected it.
			if (!it.isOption1) {
				mLayoutService1.visibility = View.GONE
			}

			if (!it.isOption2) {
				mLayoutService2.visibility = View.GONE
			}

			if (!it.isOption3) {
				mLayoutService3.visibility = View.GONE
			}

			if (!it.isOption4) {
				mLayoutService4.visibility = View.GONE
			}

			if (!it.isOption5) {
				mLayoutService5.visibility = View.GONE
			}

			if (!it.isOption6) {
				mLayoutService6.visibility = View.GONE
			}

			if (!it.isOption7) {
				mLayoutService7.visibility = View.GONE
			}

			if (!it.isOption8) {
				mLayoutService8.visibility = View.GONE
			}

			if (!it.isOption9) {
				mLayoutService9.visibility = View.GONE
			}

			if (!it.isOption10) {
				mLayoutService10.visibility = View.GONE
			}

			if (!it.isOption11) {
				mLayoutService11.visibility = View.GONE
			}

			if (!it.isOption12) {
				mLayoutService12.visibility = View.GONE
			}

			// Both labels are loaded every time, even though only one is shown.
			val localeName1 =
				resources.getString(R.string.locale_name_1)

			val localeName2 =
				resources.getString(R.string.locale_name_2)

			// A booking at the salon shows locale_name_2, any other shows locale_name_1.
			textViewLocaleDetails?.text = if (it.isAtSalon) {
				localeName2
			} else {
				localeName1
			}

			// The details text is shown exactly as stored, with no placeholder when it is empty.
			textViewDetails?.text = it.details

			//justification text
			if (Build.VERSION.SDK_INT >= 29) {
				// This only runs on API 29 and above, so older devices keep the default alignment.
				// Inside this let, it refers to the details TextView and not to the Booking.
				textViewDetails?.let { AppUtils.enableJustification(it) }
			}
		}
	}
}
