package app.settings

import androidx.appcompat.app.AlertDialog
import com.torvenex.manicurecalendar.R

/**
 * Kinds 0 to 2: the help of the backup rows (export to a file, restore from a file, Drive backup),
 * shown by their HelpPreference button. Kind 3: the notice that a file restore is done.
 */
class HelpClickListener(val fragment: SettingsFragment, val kind: Int) {

    fun handleClick() {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(when (kind) {
                0 -> R.string.help_backup_save
                1 -> R.string.help_backup_restore
                2 -> R.string.help_backup_drive
                else -> R.string.restore_success
            })
            .setPositiveButton(R.string.ok_ok, null)
            .show()
    }
}
