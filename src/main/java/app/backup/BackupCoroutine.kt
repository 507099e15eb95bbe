/*
 * Each instance runs one Drive backup operation, chosen by label, and hands the outcome back to
 * the UI. source, onSuccess and onFailure are untyped and are cast according to label, so a caller
 * must pair each label with the matching objects.
 */
package app.backup

import app.backup.drive.createBackup
import com.google.api.services.drive.model.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Drive backup coroutine bodies, picked by label: 9 backs up for BackupWorker (nothing is
 * reported), 13 deletes the picked backup, 14 creates a backup, any other lists the backups. The
 * results reach the callbacks on the main thread. continuation is always null.
 */
@Suppress("UNCHECKED_CAST")
class BackupCoroutine(
    private val source: Any,
    private val onSuccess: Any?,
    private val onFailure: Any?,
    continuation: Any?,
    private val label: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * Leaves both callbacks null. Only label 9 can run that way, because every other label casts a
     * callback to a non-null function type.
     */
    constructor(source: Any, continuation: Any?, label: Int) : this(source, null, null, continuation, label)

    override suspend fun invoke(scope: CoroutineScope) {
        when (label) {
            9 -> {
                val backup = source as BackupRepository
                createBackup(backup.repository, backup.context, backup.driveClient, null, null)
            }
            13 -> {
                val host = source as BackupChoice
                try {
                    // Either !! throws NullPointerException when there is no repository or no
                    // picked backup, and the catch below reports that as a failure.
                    host.backupService!!.driveClient.deleteFile(host.file!!.id)
                    withContext(Dispatchers.Main) { (onSuccess as () -> Unit)() }
                } catch (e: Exception) {
                    // The message is stringified, so an exception with no message reaches
                    // onFailure as the text "null".
                    withContext(Dispatchers.Main) { (onFailure as (Any?) -> Any?)(e.message.toString()) }
                }
            }
            14 -> {
                val backup = source as BackupRepository
                // This branch has no try, so anything createBackup throws propagates out of
                // invoke.
                createBackup(backup.repository, backup.context, backup.driveClient,
                    onSuccess as DispatchLambda, onFailure as () -> Unit)
            }
            else -> {
                val backup = source as BackupRepository
                try {
                    // listFiles runs on the caller's dispatcher, and only the callbacks switch to
                    // Main.
                    val files: List<File> = backup.driveClient.listFiles()
                    withContext(Dispatchers.Main) { (onSuccess as (Any?) -> Unit)(files) }
                } catch (e: Exception) {
                    // Unlike label 13, the whole exception is passed on rather than its message.
                    withContext(Dispatchers.Main) { (onFailure as (Exception) -> Unit)(e) }
                }
            }
        }
    }
}
