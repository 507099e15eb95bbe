/*
 * Starts a recovery from a list of files. The clicked button index picks a File, the given dialog
 * is shown, and a RecoverySuspendLambda for that file runs on the backup repository's scope. Its
 * success and error callbacks both hold the dialog.
 */
package app.dialog

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.backup.BackupRepository
import app.backup.BackupChoice
import app.recovery.RecoverySuspendLambda
import com.google.api.services.drive.model.File
import kotlinx.coroutines.launch

public class FileChoiceClickListener(public val dialog: AlertDialog, public val host: BackupChoice, public val files: List<File>) : DialogInterface.OnClickListener {

    public override fun onClick(dialogInterface: DialogInterface?, buttonIndex: Int) {
        dialog.show()
        // Unlike the delete listener, a null backupService is not skipped here: the cast throws.
        val backupRepository = host.backupService as BackupRepository
        // buttonIndex is used directly as the list position, so it must lie within files' bounds.
        val file = files[buttonIndex]
        val onSuccess = BackupDialogCallback(host, 19, dialog)
        val onError = DismissCallback(host, dialog, 1)
        backupRepository.scope.launch { RecoverySuspendLambda(file, backupRepository, onSuccess, onError, 3)(null) }
    }
}
