/*
 * A preference screen for twelve custom service names. onCreatePreferences inflates
 * services_preferences, loads the saved names in the background to fill in the summary of the
 * setting_service_title entry, and attaches a ServicePreferenceListener to each name entry.
 * onViewCreated shows a help dialog on the first visit only.
 */
package app.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import app.booking.WordRepository
import com.torvenex.manicurecalendar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServicesSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.services_preferences, rootKey)

        // Loads the names of services 1 to 12. A name never saved becomes "", so the list always
        // has 12 entries.
        lifecycleScope.launch(Dispatchers.IO) {
            // List is inline, so its builder may suspend. getServiceSettings is called once per
            // index, and only element i of each result is kept.
            val services = List(12) { i ->
                withContext(Dispatchers.IO) {
                    WordRepository.getServiceSettings(requireContext())[i]
                }
            }
            withContext(Dispatchers.Main) {
                val preference: Preference? = findPreference("setting_service_title")

                // When no name is set, the summary is the default service name alone, because the
                // eleven empty entries add nothing to the join. When any name is set, the title
                // and summary switch to fixed strings instead.
                if (services.all { it.isEmpty() }) {
                    val names = services.toMutableList()
                    names[0] = requireContext().getString(R.string.default_service)
                    preference?.summary = names.joinToString("")
                } else {
                    preference?.title = requireContext().getString(R.string.services_list)
                    preference?.summary = requireContext().getString(R.string.default_value)
                }
            }
        }

        // Listeners for the twelve custom service names
        findPreference<EditTextPreference>("setting_service_1")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 0)
        // The second argument does not follow key order: setting_service_1 gets 0, services 2 to 8
        // get 5 to 11, and services 9 to 12 get 1 to 4.
        findPreference<EditTextPreference>("setting_service_2")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 5)
        findPreference<EditTextPreference>("setting_service_3")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 6)
        findPreference<EditTextPreference>("setting_service_4")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 7)
        findPreference<EditTextPreference>("setting_service_5")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 8)
        findPreference<EditTextPreference>("setting_service_6")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 9)
        findPreference<EditTextPreference>("setting_service_7")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 10)
        findPreference<EditTextPreference>("setting_service_8")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 11)
        findPreference<EditTextPreference>("setting_service_9")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 1)
        findPreference<EditTextPreference>("setting_service_10")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 2)
        findPreference<EditTextPreference>("setting_service_11")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 3)
        findPreference<EditTextPreference>("setting_service_12")?.onPreferenceClickListener =
            ServicePreferenceListener(this, 4)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Defaults to true, so a screen that has never been opened counts as a first visit.
        val isFirstVisit = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("setting_first_service_screen", true)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The flag is cleared before the dialog shows, so the help appears at most once, even if
        // the user leaves without pressing OK.
        with(sharedPreferences.edit()) {
            putBoolean("setting_first_service_screen", false)
            apply()
        }

        // Help dialog on how to use this screen
        if (isFirstVisit) {
            val servicesHelpDialog: AlertDialog = AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.service_dialog_help))
                .setCancelable(false)
                .setPositiveButton(R.string.ok_ok, null)
                .create()

            // Cancelable false was already set on the builder. The dialog closes only through OK,
            // whose null listener just dismisses it.
            servicesHelpDialog.setCancelable(false)
            servicesHelpDialog.show()
        }
    }

    /**
     * Twelve public flags that all start false; nothing in this class reads or changes them, so
     * any change comes from outside.
     */
    var service1Changed = false
    var service2Changed = false
    var service3Changed = false
    var service4Changed = false
    var service5Changed = false
    var service6Changed = false
    var service7Changed = false
    var service8Changed = false
    var service9Changed = false
    var service10Changed = false
    var service11Changed = false
    var service12Changed = false
}
