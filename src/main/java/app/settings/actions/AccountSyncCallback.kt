/*
 * Handles the result of a connectivity or account check, choosing the action by kind. Kinds 0–3, 5
 * and anything from 7 up expect a Boolean. True runs the action: delete-backup selection, backup
 * creation, an auto-backup toggle, or sign-out through AccountDisconnectAction. False mostly falls
 * back to loginHelper.checkNetworkAndAuthorize. Kind 4 receives a DriveBackupClient and builds the
 * fragment's backupRepository. Kind 6 refreshes the account and auto-backup preferences and, on a
 * usable network, requests authorization whose success handler is given a kind 4 callback. Backup
 * work runs as BackupCoroutine on the repository's scope, with success and failure callbacks that
 * own the dialogs.
 */
package app.settings.actions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.appcompat.app.AlertDialog
import prefs.PreferenceNames
import androidx.work.WorkManager
import app.backup.BackupCoroutine
import app.backup.BackupRepository
import app.backup.DispatchLambda
import app.backup.BackupChoice
import app.backup.drive.DriveBackupClient
import app.dialog.BackupDeleteClickListener
import app.dialog.BackupDialogCallback
import app.dialog.DialogContext
import app.dialog.DismissCallback
import app.dialog.ProgressDialogBuilder
import app.settings.CallbackHandler
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.TaskExecutors
import kotlinx.coroutines.launch

/**
 * Runs the account and backup logic by type.
 * kind selects the action within the fragment.
 */
class AccountSyncCallback(private val owner: BackupSettingsFragment, private val kind: Int) :
    (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> { // DELETE BACKUP
                // A null or non-Boolean value makes this cast throw; the same holds in every
                // Boolean branch below.
                val isConnected = value as Boolean
                if (isConnected) {
                    val context = owner.requireContext()
                    val backupChoice = BackupChoice(
                        context,
                        owner.backupRepository
                    )
                    val alertBuilder = AlertDialog.Builder(context)
                    alertBuilder.setNegativeButton(R.string.no, null)
                    alertBuilder.setMessage(R.string.delete_backup_confirmation)
                    // The Yes listener and the CallbackHandler below share this backupChoice, so
                    // both act on the same object.
                    alertBuilder.setPositiveButton(
                        R.string.yes,
                        BackupDeleteClickListener(
                            0,
                            backupChoice
                        )
                    )
                    // The backups are listed first; the confirmation opens once one is picked
                    // (CallbackHandler mode 4).
                    val repository = backupChoice.backupService
                    // With no backupService, nothing is launched and neither dialog appears.
                    if (repository != null) {
                        val confirmation = alertBuilder.create()
                        val chooser = AlertDialog.Builder(context).setTitle(R.string.choose_backup)
                        val onListed = CallbackHandler(confirmation, backupChoice, chooser, 4)
                        val onFailure = DismissCallback(backupChoice, confirmation, 0)
                        // Coroutine kind 16 is the one the restore branch also uses; only the
                        // success handler differs, with CallbackHandler mode 4 here and mode 3
                        // there.
                        repository.scope.launch(block = BackupCoroutine(repository, onListed, onFailure, null, 16))
                    }
                } else owner.loginHelper.checkNetworkAndAuthorize()
            }
            1 -> { // CREATE BACKUP
                val isConnected = value as Boolean
                if (isConnected) {
                    val context = owner.requireContext()
                    val repository = owner.backupRepository
                    // Both the success and failure callbacks receive this one DialogContext, so
                    // they share the context set on it.
                    val dialogContext = DialogContext()
                    dialogContext.context = context
                    val message = context.getString(R.string.backup_creating)
                    // The progress dialog is shown only when a backup coroutine starts.
                    val dialog = ProgressDialogBuilder(context, message).create()
                    if (repository != null) {
                        dialog.show()
                        val onSuccess = DispatchLambda(dialog, 1, dialogContext)
                        val onFailure =
                            BackupDialogCallback(
                                dialog,
                                17,
                                dialogContext
                            )
                        // Coroutine kind 14 appears only in this create branch; success and
                        // failure both get the progress dialog they are expected to close.
                        repository.scope.launch(
                            block = BackupCoroutine(repository, onSuccess, onFailure, null, 14)
                        )
                    }
                } else owner.loginHelper.checkNetworkAndAuthorize()
            }
            2 -> { // AUTO BACKUP
                val isConnected = value as Boolean
                if (isConnected) {
                    // Each click cancels the work named "backup" in one branch or calls scheduleAutoBackup() in the
                    // other, and passes false or true to the preference to match.
                    if (owner.autoBackupManager.isAutoBackupScheduled()) {
                        WorkManager.getInstance(owner.autoBackupManager.context)
                            .cancelAllWorkByTag("backup")
                        owner.autoBackupPreference?.isChecked = false
                    } else {
                        owner.autoBackupManager.scheduleAutoBackup()
                        owner.autoBackupPreference?.isChecked = true
                    }
                } else owner.loginHelper.checkNetworkAndAuthorize()
            }
            3 -> { // Signing OUT
                val isConnected = value as Boolean
                if (isConnected) {
                    // Sign-out hands AccountDisconnectAction kind 0 to launchInScope rather than
                    // invoking it directly.
                    owner.loginHelper.launchInScope(AccountDisconnectAction(owner, 0))
                } else owner.loginHelper.checkNetworkAndAuthorize()
            }
            4 -> { // Drive client received
                // Only this kind casts value to DriveBackupClient. An existing repository is kept,
                // so a repeated authorization does not replace it.
                val driveClient = value as DriveBackupClient
                if (owner.backupRepository == null) owner.backupRepository =
                    BackupRepository(driveClient, owner.requireContext())
            }
            // SettingsPremiumClickHandler uses this kind on the non-premium account click. False
            // does nothing here, with no checkNetworkAndAuthorize fallback.
            5 ->
                if (value as Boolean) {
                    owner.loginHelper.launchInScope(AccountDisconnectAction(owner, 1))
                }
            6 -> { // If connected to Google
                val isConnected = value as Boolean
                if (isConnected) {
                    val context = owner.requireContext()
                    val prefs =
                        context.getSharedPreferences(
                            PreferenceNames.getDefaultName(
                                context
                            ), Context.MODE_PRIVATE
                        )
                    // Summary choice: with no key, it shows the generic account_connected text.
                    // With the key stored as "", it shows no_account while the box is still
                    // checked. With the key stored as a name, it shows that name.
                    val accountName = if (!prefs.contains("setting_current_user")) {
                        owner.getString(R.string.account_connected)
                    } else {
                        // The same preferences file is read again. The default "" sends a missing
                        // value into the empty check.
                        val name =
                            context.getSharedPreferences(
                                PreferenceNames.getDefaultName(
                                    context
                                ), Context.MODE_PRIVATE
                            )
                                .getString("setting_current_user", "")
                        if (name.isNullOrEmpty()) {
                            context.getString(R.string.no_account)
                        } else name
                    }
                    owner.loginPreference?.summary = accountName
                    owner.loginPreference?.isChecked = true
                    // The auto-backup preference follows isAutoBackupScheduled(). The summary is only set to "enabled"
                    // when isAutoBackupScheduled() is true and is otherwise left as it was.
                    owner.autoBackupPreference?.isChecked = owner.autoBackupManager.isAutoBackupScheduled()
                    // If auto backup is on
                    if (owner.autoBackupManager.isAutoBackupScheduled()) owner.autoBackupPreference?.summary = owner.getString(R.string.enabled)
                    val loginHelper = owner.loginHelper
                    // Being kind 4, onDriveReady is the callback that turns a DriveBackupClient
                    // into backupRepository once authorization succeeds.
                    val onDriveReady = AccountSyncCallback(owner, 4)
                    // loginHelper.primary must be a SettingsActivity, or this cast throws.
                    val activity = loginHelper.primary as SettingsActivity
                    // With no active network, getNetworkCapabilities returns null and no
                    // authorization is requested.
                    val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                    // Authorization is requested only on cellular, Wi-Fi or Ethernet
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                        } else {
                            if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                // Any other transport returns here, after the preferences above
                                // were already updated, so no authorization is requested.
                                return Unit
                            }
                            Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                        }
                        // loginHelper.quinary must be an AuthorizationRequest. Only a success
                        // listener is added, on the main thread, so a failed task triggers nothing
                        // from here.
                        val authorizationTask = Identity.getAuthorizationClient(activity)
                            .authorize(loginHelper.quinary as AuthorizationRequest)
                        val onAuthorized = DispatchLambda(loginHelper, 16, onDriveReady)
                        val listener = AuthorizationResultHandler(2, onAuthorized)
                        authorizationTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
                    }
                } else {
                    // When not connected, both preferences are reset, and unlike other kinds
                    // checkNetworkAndAuthorize is not called.
                    owner.loginPreference?.summary = owner.getString(R.string.no_account)
                    owner.loginPreference?.isChecked = false
                    owner.autoBackupPreference?.summary = owner.getString(R.string.disabled)
                    owner.autoBackupPreference?.isChecked = false
                }
            }
            else -> { // RESTORE BACKUP (metadata)
                // Reached for kind 7 from the restore click, and for any kind above 6.
                val isConnected = value as Boolean
                if (isConnected) {
                    val context = owner.requireContext()
                    val repository = owner.backupRepository
                    val restoreChoice = BackupChoice(context, repository)
                    val alertBuilder =
                        AlertDialog.Builder(context)
                    alertBuilder.setTitle(context.getString(R.string.choose_backup))
                    val cancelText = context.getString(R.string.cancel)
                    val cancelListener = BackupDeleteClickListener(1, alertBuilder)
                    alertBuilder.setNegativeButton(cancelText, cancelListener)
                    // This progress dialog is created but not shown in this method; it is only
                    // handed to the two callbacks below.
                    val progress = ProgressDialogBuilder(
                        context,
                        context.getString(R.string.backup_downloading)
                    )
                        .create()
                    // With a null repository, nothing is launched and no dialog is created beyond
                    // the unused builder.
                    if (repository != null) {
                        val onSuccess = CallbackHandler(
                            progress,
                            restoreChoice,
                            alertBuilder,
                            3
                        )
                        val onFailure = DismissCallback(
                            restoreChoice,
                            progress,
                            0
                        )
                        repository.scope.launch(
                            block = BackupCoroutine(repository, onSuccess, onFailure, null, 16)
                        )
                    }
                } else owner.loginHelper.checkNetworkAndAuthorize()
            }
        }
        // The result is always Unit; callers use this only for its side effects.
        return Unit
    }
}
