package app.dialog

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.backup.BackupChoice
import com.torvenex.manicurecalendar.R

/**
 * The no-argument callbacks of the Drive backup dialogs, picked by kind: 17
 * creating a backup failed, 18 the picked backup was deleted, 19 the picked backup was restored.
 * Each dismisses its progress dialog and shows a message.
 */
class BackupDialogCallback(private val first: Any?, private val kind: Int, private val second: Any?) : () -> Unit {

    override fun invoke() {
        when (kind) {
            17 -> {
                (first as AlertDialog).dismiss()
                val context = (second as DialogContext).context
                Toast.makeText(context, R.string.backup_create_fail, Toast.LENGTH_SHORT).show()
            }
            18 -> {
                (first as AlertDialog).dismiss()
                Toast.makeText((second as BackupChoice).context, R.string.backup_deleted, Toast.LENGTH_SHORT).show()
            }
            else -> {
                (second as AlertDialog).dismiss()
                Toast.makeText((first as BackupChoice).context, R.string.backup_restored, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
