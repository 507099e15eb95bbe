package app.settings.actions

import android.content.Intent
import androidx.preference.Preference
import app.helpers.PreferenceClickListener
import com.torvenex.manicurecalendar.PremiumActivity

/**
 * Обработчик нажатий для premium-настроек.
 * kind задаёт конкретное действие.
 */
class SettingsPremiumClickHandler(private val owner: BackupSettingsFragment, private val kind: Int) :
    PreferenceClickListener {

    /**
     * Each kind hands a different AccountSyncCallback kind to the connectivity check: 0→3, 1→2,
     * 2→1, 3→7, any other→0. When not signed in, every branch opens PremiumActivity instead and
     * returns false.
     */
    override fun handlePreferenceClick(preference: Preference): Boolean {
        when (kind) {
            0 -> { // аккаунт
                if (owner.isSignedIn) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 3))
                } else {
                    owner.requireContext().startActivity(Intent(owner.requireContext(), PremiumActivity::class.java))
                    owner.accountPreference?.A(false)
                    // After opening PremiumActivity, the connectivity result still goes to kind 5.
                    // On true, kind 5 runs the same preference reset as a sign-out.
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 5))
                    return false
                }
            }
            1 -> { // автоматический бэкап
                if (owner.isSignedIn) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 2))
                } else {
                    owner.requireContext().startActivity(Intent(owner.requireContext(), PremiumActivity::class.java))
                    owner.autoBackupPreference?.A(false)
                    return false
                }
            }
            2 -> { // создание бэкапа
                if (owner.isSignedIn) {
                    owner.loginHelper.checkConnectivity(AccountSyncCallback(owner, 1))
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
            3 -> { // восстановление бэкапа
                if (owner.isSignedIn) {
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
            else -> { // удаление бэкапа
                if (owner.isSignedIn) {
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
        // Reached only on the signed-in paths.
        return true
    }
}
