package app.backup

import android.content.Context
import android.net.Uri
import app.booking.WordRepository
import app.recovery.RecoverySuspendLambda
import app.settings.BackupResultHandler
import app.settings.HelpClickListener
import kotlinx.coroutines.CoroutineScope

/**
 * Restores a local backup file: reads the text behind the Uri and hands it to the JSON restore
 * (RecoverySuspendLambda variant 2), which replaces the bookings and the service names.
 */
class BackupImporter(val context: Context, val repository: WordRepository, val scope: CoroutineScope) {

    /**
     * onSuccess is told when the restore is done; onError gets the message of whatever failed,
     * reading the file included.
     */
    suspend fun importBackup(uri: Uri, onSuccess: HelpClickListener, onError: BackupResultHandler) {
        try {
            val json = context.contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
            RecoverySuspendLambda(json, this, { onSuccess.handleClick() }, { onError(it.message) }, 2).invoke(null)
        } catch (e: Exception) {
            onError(e.message)
        }
    }
}
