package app.settings

import androidx.preference.Preference

/**
 * Click on a service name row, one kind per row (see ServicesSettingsFragment): marks that service
 * as changed and returns false, so the row's edit dialog still opens.
 */
class ServicePreferenceListener(val fragment: ServicesSettingsFragment, val kind: Int) :
    Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            0 -> fragment.service1Changed = true
            1 -> fragment.service9Changed = true
            2 -> fragment.service10Changed = true
            3 -> fragment.service11Changed = true
            4 -> fragment.service12Changed = true
            5 -> fragment.service2Changed = true
            6 -> fragment.service3Changed = true
            7 -> fragment.service4Changed = true
            8 -> fragment.service5Changed = true
            9 -> fragment.service6Changed = true
            10 -> fragment.service7Changed = true
            else -> fragment.service8Changed = true
        }
        return false
    }
}
