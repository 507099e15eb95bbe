/*
 * Backs the backup settings screen: it loads five preferences from XML, gives each a
 * SettingsPremiumClickHandler with action types 0 to 4, and enables or disables all of them by
 * network state. A connectivity callback is registered in onCreate and unregistered in onDestroy.
 * onResume refreshes the login summary from shared preferences, asks loginHelper to check
 * connectivity, and inspects the active network directly. onViewCreated takes the activity's
 * loginHelper and stores the fragment as its quaternary, which the authorization handler and
 * UiUpdateRunnable cast back to reach backupRepository and onLoginSuccess.
 */
package app.settings.actions

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View

import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager

import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import com.google.android.material.snackbar.Snackbar

import app.backup.BackupRepository

import app.booking.MultiFactory

import tasks.ConnectivityCallback

class BackupSettingsFragment : PreferenceFragmentCompat() {

    /**
     * Both are cast to CheckBoxPreference and stay null if the XML lacks the key, which is why
     * every use goes through a safe call.
     */
    var loginPreference: CheckBoxPreference? = null
    var autoBackupPreference: CheckBoxPreference? = null
    private var backupPreference: Preference? = null
    private var restorePreference: Preference? = null
    private var deletePreference: Preference? = null

    /**
     * Set in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginHelper: MultiFactory
    /**
     * Assigned from outside by AuthorizationResultHandler once a Drive client exists; null until
     * then.
     */
    var backupRepository: BackupRepository? = null
    /**
     * Created in onCreatePreferences; onLoginSuccess depends on it having been set.
     */
    lateinit var autoBackupManager: ScheduleHelper
    /**
     * Read from the is_premium flag when the view is created; false when the key is absent.
     */
    var isPremium: Boolean = false
    private var networkCallback: ConnectivityCallback? = null

    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()

        // Two AccountDisconnectAction instances that differ only in kind, 2 and 3, are passed to
        // ConnectivityCallback in that order.
        val connectedAction = AccountDisconnectAction(this, 2)
        val disconnectedAction = AccountDisconnectAction(this, 3)

        val cm = context.getSystemService(ConnectivityManager::class.java)
        // With several transport types added, a network with any one of them matches the request.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()

        networkCallback = ConnectivityCallback(connectedAction, disconnectedAction)
        // The instance is kept in networkCallback so onDestroy can unregister that same object.
        cm.registerNetworkCallback(request, networkCallback!!)
    }

    override fun onDestroy() {
        super.onDestroy()

        // There is nothing to unregister if onCreate never stored a callback.
        val callback = networkCallback ?: return
        val context = requireContext()

        val cm = context.getSystemService(ConnectivityManager::class.java)
        // unregisterNetworkCallback throws for a callback that is not registered; the error is
        // only logged, so destruction continues.
        try {
            cm.unregisterNetworkCallback(callback)
        } catch (e: Exception) {
            Log.d("TAG_N", "unregisterConnectionObserver error ")
        }
    }

    override fun onResume() {
        super.onResume()

        // Shows the name saved by UiUpdateRunnable; an unset or empty value shows the no_account
        // text instead.
        loginPreference?.let {
            val context = requireContext()
            var name = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("setting_current_user", "")

            if (name.isNullOrEmpty()) {
                name = getString(R.string.no_account)
            }

            it.summary = name
        }

        // Hands the connectivity check to loginHelper with an AccountSyncCallback bound to this
        // fragment and kind 6.
        loginHelper.checkConnectivity(AccountSyncCallback(this, 6))

        val connMgr = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // getNetworkCapabilities returns null when there is no active network, which leads to the
        // snackbar. Cellular is tested first, so a network with several transports logs only the
        // first match. Any of the three listed transports enables the preferences, and any other
        // transport shows the snackbar.
        val caps = connMgr.getNetworkCapabilities(connMgr.activeNetwork)

        if ( caps != null ) {
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                    enablePreferences()
                }
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                    enablePreferences()
                }
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                    enablePreferences()
                }
                else -> showNoConnectionSnackbar()
            }
        } else { showNoConnectionSnackbar() }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the indefinite snackbar so it does not outlive the screen; the preferences
        // stay disabled until the next onResume check.
        snackbar?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as SettingsActivity
        this.loginHelper = activity.loginHelper
        // Lets the result handlers cast helper.quaternary back to this fragment.
        this.loginHelper.quaternary = this

        val context = requireContext()
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        this.isPremium = sharedPrefs.getBoolean("is_premium", false)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.backup_preferences, rootKey)

        val prefLogin = findPreference<Preference>("setting_login")
        this.loginPreference = prefLogin as CheckBoxPreference?

        val autoBackupPref = findPreference<Preference>("setting_auto_backup")
        this.autoBackupPreference = autoBackupPref as CheckBoxPreference?

        this.backupPreference = findPreference<Preference>("setting_backup")
        this.restorePreference = findPreference<Preference>("setting_restore")
        this.deletePreference = findPreference<Preference>("setting_delete")

        autoBackupManager = ScheduleHelper(requireContext(), 0)

        // Each preference gets its own handler, and the actionType values 0 to 4 go to login,
        // auto-backup, backup, restore and delete in that order.
        loginPreference?.onPreferenceClickListener =
            SettingsPremiumClickHandler(
                fragment = this,
                actionType = 0
            )

        autoBackupPreference?.onPreferenceClickListener =
            SettingsPremiumClickHandler(
                fragment = this,
                actionType = 1
            )
        backupPreference?.onPreferenceClickListener =
            SettingsPremiumClickHandler(
                fragment = this,
                actionType = 2
            )
        restorePreference?.onPreferenceClickListener =
            SettingsPremiumClickHandler(
                fragment = this,
                actionType = 3
            )
        deletePreference?.onPreferenceClickListener =
            SettingsPremiumClickHandler(
                fragment = this,
                actionType = 4
            )
    }

    /**
     * Each call makes a new snackbar and overwrites the reference, so enablePreferences and onStop
     * dismiss only the latest one. LENGTH_INDEFINITE keeps it visible until it is dismissed, and
     * its action opens the wireless settings screen.
     */
    fun showNoConnectionSnackbar() {
        val activity = requireActivity()
        val rootView = activity.findViewById<View>(android.R.id.content)
        val messageText = getString(R.string.no_connection)
        val duration = Snackbar.LENGTH_INDEFINITE

        snackbar = Snackbar.make(rootView, messageText, duration)

        val settingsLabel = getString(R.string.settings)

        val listener = View.OnClickListener {
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }

        snackbar?.setAction(settingsLabel, listener)
        snackbar?.show()

        loginPreference?.isEnabled = false
        autoBackupPreference?.isEnabled = false
        backupPreference?.isEnabled = false
        restorePreference?.isEnabled = false
        deletePreference?.isEnabled = false
    }

    /**
     * Undoes showNoConnectionSnackbar by dismissing the current snackbar and re-enabling all five
     * preferences.
     */
    fun enablePreferences() {
        snackbar?.dismiss()

        loginPreference?.isEnabled = true
        autoBackupPreference?.isEnabled = true
        backupPreference?.isEnabled = true
        restorePreference?.isEnabled = true
        deletePreference?.isEnabled = true
    }

    /**
     * Besides marking the login as checked, every call schedules auto-backup and checks its
     * preference, whatever the earlier auto-backup choice; a null email gives an empty summary.
     */
    fun onLoginSuccess(accountEmail: String?) {
        loginPreference?.summary = accountEmail
        loginPreference?.isChecked = true

        autoBackupManager.scheduleAutoBackup()
        autoBackupPreference?.isChecked = true
        autoBackupPreference?.summary = getString(R.string.enabled)
    }
}
