/*
 * Handles clicks on the backup screen's premium-gated preferences. It defers the real work to
 * AccountSyncCallback, which runs only after loginHelper.checkConnectivity reports a result.
 * Because of that, nothing here touches the backup repository or dialogs directly. The handler
 * only picks the callback kind, or redirects to the premium screen and resets checkboxes.
 */
package app.settings.actions

import android.content.Intent
import androidx.preference.Preference
import com.torvenex.manicurecalendar.PremiumActivity

/**
 * Click handler for the premium backup settings.
 * kind selects the action.
 */
class SettingsPremiumClickHandler(fragment: BackupSettingsFragment, actionType: Int) :
    Preference.OnPreferenceClickListener {

    /**
     * Both fields are fixed at construction, so an instance always takes the same branch.
     */
    private val owner = fragment
    private val kind = actionType

    /**
     * Each kind hands a different AccountSyncCallback kind to the connectivity check: 0→3, 1→2,
     * 2→1, 3→7, any other→0. Without premium, every branch opens PremiumActivity instead and
     * returns false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            0 -> { // account
                if (owner.isPremium) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 3))
                } else {
                    owner.requireContext().startActivity(Intent(owner.requireContext(), PremiumActivity::class.java))
                    // The login box is unchecked, yet connectivity is still checked with kind 5,
                    // which signs out through AccountDisconnectAction kind 1 only when the result
                    // is true.
                    owner.loginPreference?.isChecked = false
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 5))
                    return false
                }
            }
            1 -> { // auto backup
                if (owner.isPremium) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 2))
                } else {
                    owner.requireContext().startActivity(Intent(owner.requireContext(), PremiumActivity::class.java))
                    // Unlike the account branch, no connectivity check follows; only the
                    // auto-backup box is unchecked.
                    owner.autoBackupPreference?.isChecked = false
                    return false
                }
            }
            2 -> { // create backup
                if (owner.isPremium) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 1))
                } else {
                    // Create, restore and delete leave preference state untouched when premium is
                    // missing.
                    owner.requireContext().startActivity(
                        Intent(
                            owner.requireContext(),
                            PremiumActivity::class.java
                        )
                    )
                    return false
                }
            }
            3 -> { // restore backup
                if (owner.isPremium) {
                    // Kind 7 is handled by the else branch of AccountSyncCallback, the restore
                    // flow.
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 7))
                } else {
                    owner.requireContext().startActivity(
                        Intent(
                            owner.requireContext(),
                            PremiumActivity::class.java
                        )
                    )
                    return false
                }
            }
            else -> { // delete backup
                if (owner.isPremium) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 0))
                } else {
                    owner.requireContext().startActivity(
                        Intent(
                            owner.requireContext(),
                            PremiumActivity::class.java
                        )
                    )
                    return false
                }
            }
        }
        // Reached only on the premium paths.
        return true
    }
}
