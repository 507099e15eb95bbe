/*
 * Handles dialog button clicks in one of three ways chosen by kind. Kind 0 shows a progress dialog
 * and launches a BackupCoroutine on the backup service's scope, kind 1 dismisses the clicked
 * dialog, and any other kind resets an edit fragment's message to its default text. Each branch
 * casts owner to the type it needs, so owner must match kind.
 */
package app.dialog

import android.content.DialogInterface
import app.backup.BackupCoroutine
import app.backup.DispatchLambda
import app.backup.BackupChoice
import app.settings.EditMessageFragment
import com.torvenex.manicurecalendar.R
import kotlinx.coroutines.launch

public class BackupDeleteClickListener(public val kind: Int, public val owner: Any) : DialogInterface.OnClickListener {

    public override fun onClick(dialogInterface: DialogInterface?, buttonIndex: Int) {
        when (kind) {
            0 -> {
                // Kind 0 needs a BackupChoice owner, or this cast throws ClassCastException.
                owner as BackupChoice
                val context = owner.context
                val message = context.getString(R.string.backup_deleting)
                val dialog = ProgressDialogBuilder(context, message).create()
                val backupRepository = owner.backupService
                // If the owner has no backup service, the progress dialog is never shown and
                // nothing is launched.
                backupRepository?.let {
                    dialog.show()
                    val onSuccess = BackupDialogCallback(dialog, 18, owner)
                    val onError = DispatchLambda(dialog, 2, owner)
                    // The delete of owner.file runs on the service's own scope, not on the dialog's.
                    backupRepository.scope.launch(block = BackupCoroutine(owner, onSuccess, onError, null, 13))
                }
            }
            1 -> {
                dialogInterface?.dismiss()
            }
            else -> {
                // Every kind other than 0 or 1 reaches this branch.
                owner as EditMessageFragment
                // The safe calls mean a missing layout or edit text leaves the message unchanged,
                // with no error.
                owner.textInputLayout?.editText?.setText(owner.getString(R.string.default_message))
            }
        }
    }
}
