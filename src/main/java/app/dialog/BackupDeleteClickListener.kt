package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.credentials.playservices.controllers.identityauth.beginsignin.a_2
import app.backup.DispatchLambda
import backup.BackupDeleteHelper
import billing.AlertBuilder
import com.torvenex.manicurecalendar.R
import coroutines.Builders
import drive.DriveBackupService
import message.MessageEditor
import progress.ProgressDialogBuilder
import scopes.AppScope
import tasks.SuspendTask

public class BackupDeleteClickListener(public val kind: Int, public val owner: Any) : DialogInterface.OnClickListener {

    public override fun onClick(dialogInterface: DialogInterface?, buttonIndex: Int) {
        when (kind) {
            // buttonIndex is ignored in every kind.
            0 -> {
                owner as BackupDeleteHelper
                val context = owner.context as Context
                val message = context.getString(R.string.backup_deleting)
                val dialog = ProgressDialogBuilder(context, message).create()
                // The progress dialog is shown before the delete starts and is handed to both
                // callbacks with owner.
                dialog.show()
                val listener = owner.service as DriveBackupService?
                listener?.let {
                    val onSuccess = a_2(dialog, 18, owner)
                    val onError = DispatchLambda(dialog, 2, owner)
                    // The delete runs on the service's own scope, not on the dialog's.
                    Builders.launch(listener.scope as AppScope, null, null, SuspendTask(listener, onSuccess, onError, null, 13), 3)
                }
            }
            1 -> {
                owner as AlertBuilder
                owner.dialog().dismiss()
            }
            else -> {
                // Any kind other than 0 or 1 resets the text; a missing layout or edit text is
                // skipped.
                owner as MessageEditor
                owner.textInputLayout?.editText?.setText(owner.resourceString(R.string.default_message))
            }
        }
    }
}
