package app.backup

import android.content.Context
import com.google.api.services.drive.model.File

/**
 * What the restore and delete dialogs share: the context, the backup repository (null until a
 * Drive client has arrived) and the backup picked from the list.
 */
class BackupChoice(val context: Context, val backupService: BackupRepository?) {
    var file: File? = null
}
