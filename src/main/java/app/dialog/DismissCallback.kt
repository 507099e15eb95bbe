package app.dialog

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.backup.BackupChoice
import com.torvenex.manicurecalendar.R

/**
 * The failure callbacks of the backup lists: kind 0 listing the backups failed, kind 1 restoring
 * the picked backup failed. The dialog is dismissed and a message shown.
 */
class DismissCallback(private val host: BackupChoice, private val dialog: AlertDialog, private val kind: Int) :
    (Exception) -> Unit {

    override fun invoke(e: Exception) {
        dialog.dismiss()
        val message = if (kind == 0) R.string.not_found_backup else R.string.restore_fail
        Toast.makeText(host.context, message, Toast.LENGTH_SHORT).show()
    }
}
