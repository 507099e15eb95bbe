/*
 * Builds the app's settings screen from the root_preferences XML and attaches a click listener to
 * each row that needs one, passing the listener this fragment and an integer code that selects the
 * action. onCreatePreferences runs first and looks up the rows, then onViewCreated shows the
 * subscription row only to premium users and offers a restore when the activity was started with a
 * data URI. updatePrices refreshes twelve service price rows, and it runs both at creation and on
 * every onResume. The price rows must exist in the XML, because updatePrices dereferences them
 * with !! and throws if any lookup returns null.
 */
package app.settings

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import com.torvenex.manicurecalendar.helpers.HelpPreference
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import listeners.DigitsEditTextListener
import helpers.PriceHelper
import java.util.Locale

class SettingsFragment : PreferenceFragmentCompat() {
    /**
     * Assigned in onViewCreated only when the host activity is a SettingsActivity; otherwise it
     * stays null.
     */
    var settingsHost: SettingsActivity? = null

    var ratePref: Preference? = null
    var servicesPref: Preference? = null

    /**
     * The twelve price slots are looked up again on every updatePrices call, not in
     * onCreatePreferences.
     */
    var price1Pref: EditTextPreference? = null
    var price2Pref: EditTextPreference? = null
    var price3Pref: EditTextPreference? = null
    var price4Pref: EditTextPreference? = null
    var price5Pref: EditTextPreference? = null
    var price6Pref: EditTextPreference? = null
    var price7Pref: EditTextPreference? = null
    var price8Pref: EditTextPreference? = null
    var price9Pref: EditTextPreference? = null
    var price10Pref: EditTextPreference? = null
    var price11Pref: EditTextPreference? = null
    var price12Pref: EditTextPreference? = null

    /**
     * These rows carry two listeners, one for the help action and one for a normal row click.
     */
    var backupSavePref: HelpPreference? = null
    var backupRestorePref: HelpPreference? = null
    var backupDrivePref: HelpPreference? = null

    /**
     * Null until onCreatePreferences obtains the Firebase instance.
     */
    var analytics: FirebaseAnalytics? = null

    var subscriptionPref: Preference? = null

    var reminderMessagePref: Preference? = null

    var deleteDatabasePref: Preference? = null

    /**
     * This is a property initializer, so it registers during fragment construction, which AndroidX
     * requires to happen before the fragment is created. GetContent delivers the chosen content
     * Uri, or null on cancel, to the listener with code 0.
     */
    val activityLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent(), PreferenceActionListener(this, 0))

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume means service names changed while the fragment was paused
        // appear when it returns.
        updatePrices()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing is_premium key reads as false, which hides the subscription row.
        val isPremium = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getBoolean(
                "is_premium",
                false
            )
        if (subscriptionPref != null) {
            // The visibility is written only when it differs from the current state.
            if (subscriptionPref!!.isVisible != isPremium) {
                subscriptionPref!!.isVisible = isPremium
            }
        }
        // The check repeats on every onViewCreated call while the activity's intent still carries
        // data, so recreating the view shows the dialog again.
        if (requireActivity().intent.data != null) {
            val restoreUri = requireActivity().intent.data
            showRestoreDialog(restoreUri!!)
        }
        if (requireActivity() is SettingsActivity) {
            // This is set after the restore dialog is shown, but the dialog's listeners run only
            // later on user action.
            settingsHost = requireActivity() as SettingsActivity
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Inflation must come first, because findPreference returns null for any key that is not
        // in the loaded hierarchy.
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
        // Analytics
        analytics = Firebase.analytics
        // Find preferences.
        ratePref = findPreference("setting_google")
        subscriptionPref = findPreference("setting_subscription")
        reminderMessagePref = findPreference("setting_reminder_message")
        servicesPref = findPreference("setting_services")
        // Databases.
        deleteDatabasePref = findPreference("setting_delete_database")
        // Backups.
        backupSavePref = findPreference("setting_backup_save")
        backupRestorePref = findPreference("setting_backup_restore")
        backupDrivePref = findPreference("setting_backup_drive")
        // Setup listeners.
        if (ratePref != null) {
            // One listener class serves every row; the second argument selects the action, with
            // codes 1 to 8 used here and 0 reserved for activityLauncher.
            ratePref!!.onPreferenceClickListener = PreferenceActionListener(this, 1)
        }
        if (subscriptionPref != null) {
            subscriptionPref!!.onPreferenceClickListener =
                PreferenceActionListener(this, 3)
        }
        if (reminderMessagePref != null) {
            reminderMessagePref!!.onPreferenceClickListener =
                PreferenceActionListener(this, 4)
        }
        if (servicesPref != null) {
            servicesPref!!.onPreferenceClickListener = PreferenceActionListener(this, 5)
        }
        if (backupSavePref != null) {
            // The help codes 0, 1 and 2 distinguish the three backup rows for HelpClickListener.
            backupSavePref!!.onHelpClickListener = HelpClickListener(this, 0)
            backupSavePref!!.onPreferenceClickListener =
                PreferenceActionListener(this, 6)
        }
        if (backupRestorePref != null) {
            backupRestorePref!!.onHelpClickListener = HelpClickListener(this, 1)
            backupRestorePref!!.onPreferenceClickListener =
                PreferenceActionListener(this, 7)
        }
        if (backupDrivePref != null) {
            backupDrivePref!!.onHelpClickListener = HelpClickListener(this, 2)
            backupDrivePref!!.onPreferenceClickListener =
                PreferenceActionListener(this, 8)
        }
        // Unlike the rows above, this one has no null check, so the XML must define
        // setting_delete_database.
        deleteDatabasePref!!.onPreferenceClickListener = PreferenceActionListener(this, 2)
        // The first fill happens here, so the rows already have their summaries and visibility
        // before the first onResume.
        updatePrices()
    }

    fun showRestoreDialog(restoreUri: Uri) {
        // The positive button hands the URI to DialogClickListener with code 0. The negative
        // button's null listener only closes the dialog. RestoreDismissListener runs on every
        // dismissal, whether by either button or by cancelling.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.warning))
            .setMessage(getString(R.string.restore_warning))
            .setPositiveButton(
                getString(R.string.yes),
                DialogClickListener(this, 0, restoreUri)
            )
            .setNegativeButton(getString(R.string.no), null)
            .setOnDismissListener(RestoreDismissListener(this)).show()
    }

    /**
     * Hides slots with no service name and labels each slot with its name. It also binds each
     * slot's edit field to a DigitsEditTextListener.
     */
    fun updatePrices() {
        price1Pref = findPreference("setting_price1")
        price2Pref = findPreference("setting_price2")
        price3Pref = findPreference("setting_price3")
        price4Pref = findPreference("setting_price4")
        price5Pref = findPreference("setting_price5")
        price6Pref = findPreference("setting_price6")
        price7Pref = findPreference("setting_price7")
        price8Pref = findPreference("setting_price8")
        price9Pref = findPreference("setting_price9")
        price10Pref = findPreference("setting_price10")
        price11Pref = findPreference("setting_price11")
        price12Pref = findPreference("setting_price12")
        // The slots start as null and are filled from PriceHelper, one getter per slot.
        val serviceNames = arrayOfNulls<String>(12)
        // Each summary starts as the default_price text and gets the slot's service name appended
        // below.
        val priceSummaries = arrayOf(
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price),
            getString(R.string.default_price)
        )
        serviceNames[0] = PriceHelper.getServiceName1(requireContext())
        serviceNames[1] = PriceHelper.getServiceName2(requireContext())
        serviceNames[2] = PriceHelper.getServiceName3(requireContext())
        serviceNames[3] = PriceHelper.getServiceName4(requireContext())
        serviceNames[4] = PriceHelper.getServiceName5(requireContext())
        serviceNames[5] = PriceHelper.getServiceName6(requireContext())
        serviceNames[6] = PriceHelper.getServiceName7(requireContext())
        serviceNames[7] = PriceHelper.getServiceName8(requireContext())
        serviceNames[8] = PriceHelper.getServiceName9(requireContext())
        serviceNames[9] = PriceHelper.getServiceName10(requireContext())
        serviceNames[10] = PriceHelper.getServiceName11(requireContext())
        serviceNames[11] = PriceHelper.getServiceName12(requireContext())
        // The !! operators require all twelve setting_priceN keys to exist in the preference XML.
        val pricesPref = arrayOf<Preference>(
            price1Pref!!,
            price2Pref!!,
            price3Pref!!,
            price4Pref!!,
            price5Pref!!,
            price6Pref!!,
            price7Pref!!,
            price8Pref!!,
            price9Pref!!,
            price10Pref!!,
            price11Pref!!,
            price12Pref!!
        )
        // Show only the price slots that have a value.
        var index = 0
        // The index advances in step with repeat, so slot i is paired with serviceNames[i].
        repeat(12) {
            val pricePref = pricesPref[index]
            val serviceName = serviceNames[index]
            index++
            val hasName = serviceName !== null && serviceName.isNotEmpty()
            if (pricePref.isVisible != hasName) {
                pricePref.isVisible = hasName
            }
        }
        // The service name is read again here. When it is null, ?. yields null and Kotlin string
        // concatenation appends the text "null". When the name is "gel", the summary becomes the
        // default_price text followed by " GEL".
        priceSummaries[0] += " " + PriceHelper.getServiceName1(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[1] += " " + PriceHelper.getServiceName2(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[2] += " " + PriceHelper.getServiceName3(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[3] += " " + PriceHelper.getServiceName4(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[4] += " " + PriceHelper.getServiceName5(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[5] += " " + PriceHelper.getServiceName6(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[6] += " " + PriceHelper.getServiceName7(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[7] += " " + PriceHelper.getServiceName8(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[8] += " " + PriceHelper.getServiceName9(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[9] += " " + PriceHelper.getServiceName10(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[10] += " " + PriceHelper.getServiceName11(requireContext())?.uppercase(Locale.getDefault())
        priceSummaries[11] += " " + PriceHelper.getServiceName12(requireContext())?.uppercase(Locale.getDefault())
        // Each summary becomes the row's subtitle, and the same text is used below as the edit
        // dialog's title.
        price1Pref!!.summary = priceSummaries[0]
        price2Pref!!.summary = priceSummaries[1]
        price3Pref!!.summary = priceSummaries[2]
        price4Pref!!.summary = priceSummaries[3]
        price5Pref!!.summary = priceSummaries[4]
        price6Pref!!.summary = priceSummaries[5]
        price7Pref!!.summary = priceSummaries[6]
        price8Pref!!.summary = priceSummaries[7]
        price9Pref!!.summary = priceSummaries[8]
        price10Pref!!.summary = priceSummaries[9]
        price11Pref!!.summary = priceSummaries[10]
        price12Pref!!.summary = priceSummaries[11]
        // The dialog title matches the summary, so the edit dialog names the service being priced.
        price1Pref!!.dialogTitle = priceSummaries[0]
        price2Pref!!.dialogTitle = priceSummaries[1]
        price3Pref!!.dialogTitle = priceSummaries[2]
        price4Pref!!.dialogTitle = priceSummaries[3]
        price5Pref!!.dialogTitle = priceSummaries[4]
        price6Pref!!.dialogTitle = priceSummaries[5]
        price7Pref!!.dialogTitle = priceSummaries[6]
        price8Pref!!.dialogTitle = priceSummaries[7]
        price9Pref!!.dialogTitle = priceSummaries[8]
        price10Pref!!.dialogTitle = priceSummaries[9]
        price11Pref!!.dialogTitle = priceSummaries[10]
        price12Pref!!.dialogTitle = priceSummaries[11]
        // The DigitsEditTextListener numbers do not follow slot order (13, 16 to 20, then 9 to 12, 14,
        // 15). Each number must stay paired with its slot.
        price1Pref!!.setOnBindEditTextListener(DigitsEditTextListener(13))
        // setOnBindEditTextListener applies its listener when the edit dialog's EditText is bound.
        // Each updatePrices call replaces it with a new instance.
        price2Pref!!.setOnBindEditTextListener(DigitsEditTextListener(16))
        price3Pref!!.setOnBindEditTextListener(DigitsEditTextListener(17))
        price4Pref!!.setOnBindEditTextListener(DigitsEditTextListener(18))
        price5Pref!!.setOnBindEditTextListener(DigitsEditTextListener(19))
        price6Pref!!.setOnBindEditTextListener(DigitsEditTextListener(20))
        price7Pref!!.setOnBindEditTextListener(DigitsEditTextListener(9))
        price8Pref!!.setOnBindEditTextListener(DigitsEditTextListener(10))
        price9Pref!!.setOnBindEditTextListener(DigitsEditTextListener(11))
        price10Pref!!.setOnBindEditTextListener(DigitsEditTextListener(12))
        price11Pref!!.setOnBindEditTextListener(DigitsEditTextListener(14))
        price12Pref!!.setOnBindEditTextListener(DigitsEditTextListener(15))
    }
}
