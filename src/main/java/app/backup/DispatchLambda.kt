/*
 * Each opcode branch handles one kind of callback. Opcodes 1 and 2 dismiss a dialog and then show
 * a toast. Opcode 3 fills two date fields. Opcode 15 starts a backup coroutine inside a worker.
 * Every other opcode builds a Google Drive client from an authorization result. In that last case
 * the client is stored in factory.tertiary, a coroutine is launched on the settings activity's
 * lifecycle scope, and then the stored client is passed to callback.
 */
package app.backup

import android.content.Context
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.torvenex.manicurecalendar.SettingsActivity
import com.torvenex.manicurecalendar.drive.background.BackupWorker
import com.google.api.services.drive.Drive
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import app.dialog.DialogContext
import app.dialog.DateFormats
import app.backup.drive.DriveBackupClient
import app.settings.actions.AccountSyncCallback
import app.settings.actions.AccountNameCoroutine
import app.booking.MultiFactory
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One callback class shared by many call sites. The opcode picks the branch, first and second are
 * captured values, and arg is the value passed to invoke. Each branch casts to fixed types, so pairing
 * an opcode with the wrong values throws ClassCastException.
 */
class DispatchLambda(val first: Any?, val opcode: Int, val second: Any?) :
    (Any?) -> Any? {
    /**
     * Every branch returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (opcode) {
            // The dialog is dismissed before the success toast appears. The toast text is the
            // backup_created string, resolved through the DialogContext's context.
            1 -> {
                val dialog = first as AlertDialog
                val dialogContext = second as DialogContext
                dialog.dismiss()
                Toast
                    .makeText(
                        dialogContext.context,
                        dialogContext.context.getString(com.torvenex.manicurecalendar.R.string.backup_created),
                        Toast.LENGTH_SHORT,
                    ).show()
            }

            // This is the failure path for deleting a backup. It uses the same dismiss-then-toast
            // order, but the context comes from the BackupChoice instead of a DialogContext.
            2 -> {
                val dialog = first as AlertDialog
                val fileChoice = second as BackupChoice
                dialog.dismiss()
                val context = fileChoice.context
                Toast
                    .makeText(
                        context,
                        context.getString(com.torvenex.manicurecalendar.R.string.backup_delete_fail),
                        Toast.LENGTH_SHORT,
                    ).show()
            }

            3 -> {
                val tvStartDate = first as TextView
                val tvEndDate = second as TextView
                // The arg must be a list of at least two Date values. A shorter list throws
                // IndexOutOfBoundsException, and a non-Date element throws ClassCastException.
                val dates = arg as List<*>
                // Index 0 fills the start field and index 1 fills the end field, both formatted
                // with the weekday.
                tvStartDate.text =
                    DateFormats.formatDateWithWeekday(dates[0] as Date)
                tvEndDate.text =
                    DateFormats.formatDateWithWeekday(dates[1] as Date)
                Log.d("TAG", "Query List: $dates")
            }

            15 -> {
                val context = first as Context
                val worker = second as BackupWorker
                // The DriveBackupClient arrives as the invoke argument, not as a captured value.
                // It is wrapped together with the context in a BackupRepository.
                val backupClient = arg as DriveBackupClient
                val backup = BackupRepository(backupClient, context)
                try {
                    // The try covers only the launch call. Exceptions thrown inside the running
                    // coroutine do not come back through launch, so they are not logged here.
                    worker.coroutineScope.launch(Dispatchers.IO, block = BackupCoroutine(backup, null, 9))
                } catch (e: Exception) {
                    Log.d("TAG", "backup failed with message: ${e.message}")
                }
            }

            else -> {
                // Any opcode other than 1, 2, 3 and 15 reaches this branch.
                val factory = first as MultiFactory
                val callback = second as AccountSyncCallback
                val authResult = arg as AuthorizationResult
                // A Drive client is built only when authResult.pendingIntent is null. Otherwise nothing is
                // created and callback is never invoked.
                if (authResult.pendingIntent == null) {
                    val credentials =
                        GoogleCredentials.create(
                            AccessToken(authResult.accessToken, null),
                        )
                    val transport = NetHttpTransport()
                    val requestInitializer = HttpCredentialsAdapter(credentials)
                    val jsonFactory = GsonFactory.getDefaultInstance()
                    val drive =
                        Drive
                            .Builder(transport, jsonFactory, requestInitializer)
                            .setApplicationName("appName")
                            .setRootUrl(DriveBackupClient.rootUrl())
                            .build()
                    factory.tertiary = DriveBackupClient(drive)
                    (factory.primary as SettingsActivity).lifecycleScope.launch(
                        Dispatchers.IO,
                        block = AccountNameCoroutine(factory, null, 2),
                    )
                    // The client is read back from factory after the launch rather than taken from
                    // drive. If the field is null at this point, callback is skipped.
                    val client = factory.tertiary as DriveBackupClient?
                    if (client != null) {
                        callback(client)
                    }
                }
            }
        }
        return Unit
    }
}
