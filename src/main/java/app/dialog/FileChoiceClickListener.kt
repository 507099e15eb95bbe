package app.dialog

import android.content.DialogInterface
import androidx.credentials.playservices.controllers.identityauth.beginsignin.a_2
import com.google.android.gms.internal.ads.i31
import com.google.api.services.drive.model.File
import consent.AdConsentRequester
import coroutines.Builders
import drive.DriveBackupService
import loading.LoadingDialog
import scopes.AppScope

public class FileChoiceClickListener(public val dialog: LoadingDialog, public val host: AdConsentRequester, public val files: List<File>) : DialogInterface.OnClickListener {

    public override fun onClick(dialogInterface: DialogInterface?, buttonIndex: Int) {
        // The loading dialog is shown before the launch and passed to both callbacks.
        dialog.show()
        val controller = host.backupService as DriveBackupService
        // buttonIndex indexes files directly, so the list must be in the same order as the
        // dialog's items; an index out of range throws.
        val file = files[buttonIndex]
        val onSuccess = a_2(host, 19, dialog)
        val onError = DialogCallback(host, dialog, 1)
        Builders.launch(controller.scope as AppScope, null, null, i31(file, controller, onSuccess, onError, null, 9), 3)
    }
}
