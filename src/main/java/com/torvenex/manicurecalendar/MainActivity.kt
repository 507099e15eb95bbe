/*
 * Runs the app's main screen: onCreate starts ads by Android version, sets up the edge-to-edge
 * layout and toolbar, registers the notification channel, adds the tabs fragment, counts launches
 * and writes preference defaults once. For non-premium users it also cancels work tagged "backup"
 * and shows a warning. Intents are routed onward: notification extras are rebuilt into a Booking
 * by readDetailsFromIntent and opened in DetailWordActivity, and a content URI is passed to
 * SettingsActivity. scheduleReminder sets future reminders and may ask for notification access
 * once the launch counter reaches 3. The options menu opens premium, share, settings or a social
 * link.
 */
package com.torvenex.manicurecalendar

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.work.WorkManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.billing.BillingViewModel
import app.booking.Booking
import app.calendar.stats.BookingViewModel
import app.helper.AppUtils
import app.helper.MainClickListener
import app.helper.MainResultHandler
import app.helper.WindowPaddingListener
import app.settings.ActivityCallbacks
import app.settings.MainTabsFragment
import app.settings.NotificationDialogBuilder
import compat.AdsInitializerLegacy
import dispatch.DispatchFunction
import ads.InterstitialAdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prefs.PreferenceNames
import setup.FreeVersionSetup

class MainActivity : AppCompatActivity(), ActivityCallbacks {

    /**
     * Scoped to this activity; its profileStateLiveData is observed near the end of onCreate.
     */
    private val viewModel by viewModels<BillingViewModel>()

    /**
     * Launchers are registered in property initializers because the Activity Result API needs
     * registration before the activity is started. Each one sends its result to its own
     * MainResultHandler, told apart by the integer 0, 1 or 2.
     */
    val newWordActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultHandler(this, 0)::onActivityResult)

    val editWordActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultHandler(this, 1)::onActivityResult)

    /**
     * RequestPermission returns a Boolean grant result rather than an ActivityResult.
     */
    val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), MainResultHandler(this, 2)::onActivityResult)

    /**
     * Read from "is_premium" in the default prefs during onCreate, before it is checked for the
     * free-version setup and the backup cancellation.
     */
    var isPremium = false

    /**
     * Null on every new activity instance, so onCreate builds one each time and then gives its
     * repository a reference back to this activity.
     */
    var bookingViewModel: BookingViewModel? = null

    /**
     * Requires a non-null booking with a non-null date; the !! throws NullPointerException
     * otherwise.
     */
    fun scheduleReminder(booking: Booking?) {
        val bookingDate = booking?.date
        val reminderTime = bookingDate!!.time

        // Only future times get a reminder. A booking one minute in the past schedules nothing,
        // but the notification prompt below is still checked.
        if (reminderTime > System.currentTimeMillis()) {
            ScheduleHelper(this, 2).setReminder(booking)
        }

        // Mode 0 is MODE_PRIVATE. This is the same file whose launch counter onCreate increments.
        val sharedPrefDefault = getSharedPreferences(PreferenceNames.getDefaultName(this), 0)
        val isShowNotifications = sharedPrefDefault.getBoolean(
            "setting_notifications", true)

        val settingLauncherCounter = sharedPrefDefault.getInt("setting_launcher_counter",
            0
        )

        // The dialog appears only if all three hold: the setting is on (the default), the app's
        // system notifications are disabled, and at least 3 launches are counted. On the second
        // launch (counter 2) there is no dialog.
        if (
            isShowNotifications
            && !NotificationManagerCompat.from(this).areNotificationsEnabled()
            && settingLauncherCounter >= 3
            ) {
            // The builder is also passed as the click listener for both buttons, so the same
            // object handles its own button clicks.
            val alertBuilder = NotificationDialogBuilder(this, 0)
            alertBuilder.activity = this
            alertBuilder.setIcon(R.drawable.ic_calendar)

            // From Android 13 (TIRAMISU), notifications need a runtime permission, so the message
            // and button ask for it. Older versions can only enable them in system settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                alertBuilder.setMessage(getString(R.string.grant_notifications_permission_message))
                alertBuilder.setPositiveButton(getString(R.string.permission), alertBuilder)
            } else {
                alertBuilder.setMessage(getString(R.string.grant_notifications_configuration_message))
                alertBuilder.setPositiveButton(R.string.enable_notifications, alertBuilder)
            }

            alertBuilder.setNegativeButton(getString(R.string.cancel_notifications), alertBuilder)
            alertBuilder.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android 12 (S) and later use InterstitialAdLoader; older versions use
        // AdsInitializerLegacy.
        if (
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            InterstitialAdLoader(this).load()
        } else {
            AdsInitializerLegacy(11, this).apply()
        }

        // Called before setContentView so content draws behind the system bars. The insets
        // listener below then applies padding.
        enableEdgeToEdge()
        setContentView(R.layout.activity_main)

        // App bar
        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        // Makes the toolbar the support action bar, so the menu from onCreateOptionsMenu appears
        // on it.
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        val mainLayout = findViewById<ConstraintLayout>(R.id.layout_main)
        ViewCompat.setOnApplyWindowInsetsListener(
            mainLayout, WindowPaddingListener(appBarLayout, 1)
        )

        // This scope is created here and not tied to the activity's lifecycle, so the launched
        // setup runs on the IO dispatcher independently of the activity.
        CoroutineScope(Dispatchers.IO).launch {
            FreeVersionSetup.start(this@MainActivity)
        }

        val sharedPref = getSharedPreferences(PreferenceNames.getDefaultName(this), 0)
        isPremium = sharedPref.getBoolean("is_premium", false)

        // Notification channels exist only from Android 8.0 (O). Creating a channel that already
        // exists just updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.app_name)
            val description = getString(R.string.app_name)
            val channel = AppUtils.createNotificationChannel(name.toString())
            channel.description = description

            // Register the channel with the system
            val notificationManager = getSystemService(
                NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
            // Clears every notification this app has posted each time the main screen is created.
            notificationManager.cancelAll()
        }

        // Only on first creation. After recreation, the fragment manager restores the existing
        // MainTabsFragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager
            .commit { add(R.id.fragment_container, MainTabsFragment(), null) }

        // Built directly rather than through a ViewModelProvider, so it does not survive
        // configuration changes.
        if (bookingViewModel == null) {
            bookingViewModel = BookingViewModel(application)
        }

        bookingViewModel!!.repository.mainActivity = this@MainActivity

        // Both FABs share the MainClickListener type, told apart by the integers 0 and 1.
        findViewById<ExtendedFloatingActionButton>(R.id.fab)
            .setOnClickListener(MainClickListener(this, 0))

        findViewById<ExtendedFloatingActionButton>(R.id.fab_report)
            .setOnClickListener(MainClickListener(this, 1))

        // Only name and phone are checked here. readDetailsFromIntent still applies !! to details
        // and all twelve prices, so a missing one throws. The empty catch absorbs that, and no
        // detail screen opens.
        if (intent.hasExtra("extra_information_notification_name")
            && intent.hasExtra("extra_information_notification_phone")) {
            try {
                val details = readDetailsFromIntent()

                // This local intent shadows the activity's intent inside the try block.
                val intent = Intent(this@MainActivity, DetailWordActivity::class.java)
                intent.putExtra("com.torvenex.agendafinanceira.IS_DETAILS", details)
                startActivity(intent)
            } catch (ignored: Exception) {
            }
        }

        val sharedPrefDefault = getSharedPreferences(PreferenceNames.getDefaultName(this), 0)

        // Increment launch counter
        // This runs on every onCreate, so recreation counts as a launch. It feeds the threshold of
        // 3 in scheduleReminder; for example, the third start stores 3.
        val settingLauncherCounter = (sharedPrefDefault.getInt("setting_launcher_counter",
            0) + 1)

        // apply() saves asynchronously, so a crash right after may lose the increment.
        val editor = sharedPrefDefault.edit()
        editor.putInt("setting_launcher_counter", settingLauncherCounter)
        editor.apply()

        // Defaults go into the app's default prefs file. The "already done" flag lives in its own
        // separate file, "_has_set_default_values".
        val preferencesName = PreferenceNames.getDefaultName(this)
        val defaultValueSp = this@MainActivity
            .getSharedPreferences("_has_set_default_values", MODE_PRIVATE)

        // Only set default values again if they have never been read
        if(!defaultValueSp.getBoolean( "_has_set_default_values", false)){
            // These are the same steps PreferenceManager.setDefaultValues uses. Inflating
            // root_preferences against the named file stores each preference's default for keys
            // that have no value yet.
            val preferenceManager = PreferenceManager(this)
            preferenceManager.sharedPreferencesName = preferencesName
            preferenceManager.inflateFromResource(this@MainActivity, R.xml.root_preferences, null)

            // Remember that the default values have been set
            defaultValueSp.edit().putBoolean("_has_set_default_values", true).apply()
        }

        if (!isPremium) {
            FreeVersionSetup.start(this@MainActivity)

            // The check runs on every non-premium launch, so a backup scheduled again later is
            // cancelled again on the next start.
            if (ScheduleHelper(this, 0).isAutoBackupScheduled()) {

                WorkManager.getInstance(this)
                    .cancelAllWorkByTag("backup")

                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.warning)
                builder.setMessage(R.string.disconnected_auto_backup)
                builder.setPositiveButton(R.string.ok_ok, null)
                // Not cancelable, so back or an outside tap won't dismiss it. Only OK closes it,
                // and its null listener just dismisses.
                builder.setCancelable(false)
                builder.show()
            }

        }

        // Billing's profile status writes is_premium: true while premium, false once it lapses.
        viewModel.profileStateLiveData
            .observe(this, Observer { DispatchFunction(14, this).invoke(it) })

        // Get data from intent
        val uri = intent.data

        // Only content-scheme URIs are forwarded; file:, http: or no data at all skip this block.
        if (uri != null && "content" == uri.scheme) {
            try {
                val settingsIntent = Intent(this@MainActivity, SettingsActivity::class.java)
                settingsIntent.data = uri
                startActivity(settingsIntent)
                // Clears the data on this activity's intent, so later reads of intent.data in this
                // instance see null.
                intent.data = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu display.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true to consume the click; unknown ids go to the superclass.
        return when (item.itemId) {
            R.id.menu_premium -> {
                val intent = Intent(this@MainActivity, PremiumActivity::class.java)
                startActivity(intent)
                true
            }
            R.id.menu_share -> {
                // The body is the greeting, one space, then the store URL string.
                val shareBody = getString(R.string.greetings) +
                    " " +
                    getString(R.string.site_google_play_url)

                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                // Strictly greater than 26, so this extra is added only on API 27 and above.
                if (Build.VERSION.SDK_INT > 26) {
                    sharingIntent.putExtra(Intent.EXTRA_SPLIT_NAME, getString(R.string.app_name))
                }
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                // The chooser title joins share_app and app_name with no separator.
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app)
                        + getString(R.string.app_name)))
                true
            }
            R.id.menu_settings -> {
                val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(intent)
                true
            }
            R.id.menu_social -> {
                val url = getString(R.string.url_social)
                Log.d("TAG", "URL: $url")

                // startActivity throws ActivityNotFoundException when no installed app handles the
                // URL.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reads every field from this activity's current intent. A missing date defaults to 0
     * (1970-01-01 epoch), and missing service and locale flags default to true. Any missing name,
     * phone, details or price string makes the !! below throw NullPointerException.
     */
    fun readDetailsFromIntent(): Booking {
        val name = this@MainActivity
            .intent.getStringExtra("extra_information_notification_name")
        val phone = this@MainActivity
            .intent.getStringExtra("extra_information_notification_phone")
        val dateMillis = this@MainActivity
            .intent.getLongExtra("extra_information_notification_date", 0)
        val details = this@MainActivity
            .intent.getStringExtra("extra_information_details")
        val service1 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_1", true)
        val service2 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_2", true)
        val service3 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_3", true)
        val service4 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_4", true)
        val service5 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_5", true)
        val service6 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_6", true)
        val service7 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_7", true)
        val service8 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_8", true)
        val service9 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_9", true)
        val service10 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_10", true)
        val service11 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_11", true)
        val service12 = this@MainActivity
            .intent.getBooleanExtra("extra_information_service_12", true)
        val price1 = this@MainActivity
            .intent.getStringExtra("extra_information_price_1")
        val price2 = this@MainActivity
            .intent.getStringExtra("extra_information_price_2")
        val price3 = this@MainActivity
            .intent.getStringExtra("extra_information_price_3")
        val price4 = this@MainActivity
            .intent.getStringExtra("extra_information_price_4")
        val price5 = this@MainActivity
            .intent.getStringExtra("extra_information_price_5")
        val price6 = this@MainActivity
            .intent.getStringExtra("extra_information_price_6")
        val price7 = this@MainActivity
            .intent.getStringExtra("extra_information_price_7")
        val price8 = this@MainActivity
            .intent.getStringExtra("extra_information_price_8")
        val price9 = this@MainActivity
            .intent.getStringExtra("extra_information_price_9")
        val price10 = this@MainActivity
            .intent.getStringExtra("extra_information_price_10")
        val price11 = this@MainActivity
            .intent.getStringExtra("extra_information_price_11")
        val price12 = this@MainActivity
            .intent.getStringExtra("extra_information_price_12")
        val locale = this@MainActivity
            .intent.getBooleanExtra("extra_information_locale", true)

        // The arguments must keep Booking's order: date, name, phone, details, twelve service
        // flags, twelve prices, locale.
        return Booking(
            java.sql.Date(dateMillis), name!!,
            phone!!, details!!,
            service1, service2, service3, service4,
            service5, service6, service7, service8,
            service9, service10, service11, service12,
            price1!!, price2!!, price3!!, price4!!,
            price5!!, price6!!, price7!!, price8!!,
            price9!!, price10!!, price11!!, price12!!,
            locale
        )
    }
}
