/*
 * Resets the backup settings screen after the account connection changes, as a no-argument
 * function object chosen by kind. Kinds 0 and 1 run the same steps: they show no account, uncheck
 * the login box, cancel the "backup" tagged work if it is scheduled, drop the fragment's backup
 * repository and show a short toast. Kind 2 re-enables the preferences and calls onResume. Any
 * other kind shows the no-connection snackbar.
 */
package app.settings.actions

import android.widget.Toast
import androidx.work.WorkManager
import com.torvenex.manicurecalendar.R

/**
 * Actions after the account is disconnected or the connection changes.
 * kind selects the action within the fragment.
 */
class AccountDisconnectAction(private val owner: BackupSettingsFragment, private val kind: Int) :
    () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                owner.loginPreference?.summary = owner.getString(R.string.no_account)
                owner.loginPreference?.isChecked = false
                // The "backup" work is only cancelled when isAutoBackupScheduled() reports it. Otherwise the
                // auto-backup preference is left untouched.
                if (owner.autoBackupManager.isAutoBackupScheduled()) {
                    WorkManager.getInstance(owner.autoBackupManager.context)
                        .cancelAllWorkByTag("backup")
                    owner.autoBackupPreference?.isChecked = false
                    owner.autoBackupPreference?.summary = owner.getString(R.string.disabled)
                }
                // Clearing backupRepository makes the delete, create and restore branches of
                // AccountSyncCallback skip their coroutine until kind 4 there builds a new
                // repository.
                owner.backupRepository = null
                Toast.makeText(
                    owner.requireContext(),
                    owner.getString(R.string.disconnected),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // AccountSyncCallback launches kind 0 when signing out and kind 1 from its kind 5, so
            // both must keep the same reset.
            1 -> {
                owner.loginPreference?.summary = owner.getString(R.string.no_account)
                owner.loginPreference?.isChecked = false
                if (owner.autoBackupManager.isAutoBackupScheduled()) {
                    WorkManager.getInstance(owner.autoBackupManager.context)
                        .cancelAllWorkByTag("backup")
                    owner.autoBackupPreference?.isChecked = false
                    owner.autoBackupPreference?.summary = owner.getString(R.string.disabled)
                }
                owner.backupRepository = null
                Toast.makeText(
                    owner.requireContext(),
                    owner.getString(R.string.disconnected),
                    Toast.LENGTH_SHORT
                ).show()
            }
            2 -> {
                owner.enablePreferences()
                // onResume is called directly on the fragment, outside the lifecycle, after the
                // preferences are enabled.
                owner.onResume()
            }
            else -> owner.showNoConnectionSnackbar()
        }
        // Every branch returns Unit, so the caller cannot tell which branch ran.
        return Unit
    }
}
