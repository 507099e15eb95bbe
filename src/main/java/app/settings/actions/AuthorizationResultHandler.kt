/*
 * Handles a Google authorization activity result and Play Services task success or failure for one
 * wrapped target, whose type depends on which callback fires: a SettingsActivity for activity
 * results, a DispatchLambda or DispatchFunction for success, a MultiFactory for failure. On an
 * accepted authorization it builds a Drive service from the returned access token and stores a
 * DriveBackupClient in the activity's loginHelper.tertiary. It then looks up the account email on
 * the IO dispatcher and posts a kind 1 UiUpdateRunnable back to the UI thread. It also gives the
 * backup fragment a BackupRepository if it has none.
 */
package app.settings.actions

import android.app.Activity
import android.util.Log

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope

import app.backup.drive.DriveBackupClient
import app.booking.MultiFactory

import com.torvenex.manicurecalendar.SettingsActivity
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.api.services.drive.Drive
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials

import dispatch.DispatchFunction

import app.backup.DispatchLambda

import app.backup.BackupRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AuthorizationResultHandler constructor(
    @JvmField
    public val kind: Int,
    @JvmField
    public val target: Any,
) : ActivityResultCallback<ActivityResult>, OnSuccessListener<Any?>, OnFailureListener {

    // Forwards the task result to the wrapped target, chosen by kind.
    override fun onSuccess(result: Any?) {
        // Kind 2 casts target to DispatchLambda; every other value, such as 0 or 1, casts to
        // DispatchFunction, so a target of the other type throws ClassCastException.
        when (kind) {
            2 -> (target as DispatchLambda).invoke(result)
            else -> (target as DispatchFunction).invoke(result)
        }
    }

    /**
     * Only a RESULT_OK result that carries an Intent is acted on; a canceled or data-less result
     * does nothing, leaving tertiary and the fragment unchanged.
     */
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as SettingsActivity

        val resultCode = result.resultCode
        val data = result.data

        if (resultCode == Activity.RESULT_OK && data != null) {

            // A missing or unsuccessful status in data throws ApiException.
            val authResult = Identity.getAuthorizationClient(activity).getAuthorizationResultFromIntent(data)

            val helper = activity.loginHelper

            // The token is wrapped with a null expiration time, so the credentials carry no expiry
            // to check against.
            @Suppress("DEPRECATION")
            val credential = GoogleCredentials.create(
                AccessToken(authResult.accessToken, null)
            )

            val transport = NetHttpTransport()
            val requestInitializer = HttpCredentialsAdapter(credential)
            val jsonFactory = GsonFactory.getDefaultInstance()

            // The root URL comes from DriveBackupClient rather than the library default.
            val driveService = Drive.Builder(
                transport, jsonFactory, requestInitializer
            ).setApplicationName(
                "appName"
            ).setRootUrl(DriveBackupClient.rootUrl()).build()

            // Each accepted authorization replaces any earlier client in tertiary; both the
            // coroutine and the block below read the client back from there.
            helper.tertiary = DriveBackupClient(driveService)

            val scope = (helper.primary as SettingsActivity).lifecycleScope
            // The email lookup runs off the main thread, and its result goes through runOnUiThread
            // because UiUpdateRunnable updates preference UI through the fragment.
            scope.launch(Dispatchers.IO) {

                val client = helper.tertiary as DriveBackupClient?
                val accountEmail = client?.getAccountEmail()

                (helper.primary as SettingsActivity).runOnUiThread(
                    UiUpdateRunnable(
                        helper = helper,
                        value = accountEmail,
                        kind = 1
                    )
                )
            }

            // This runs straight after the launch without waiting for the email lookup; tertiary
            // was assigned just above, so the block runs on every accepted result.
            helper.tertiary?.let { client ->

                val fragment = helper.quaternary as BackupSettingsFragment
                // A repository the fragment already holds is kept, even though helper.tertiary was
                // just replaced.
                if (fragment.backupRepository == null) {
                    fragment.backupRepository = BackupRepository(
                        client as DriveBackupClient,
                        fragment.requireContext()
                    )
                }
            }
        }
    }

    /**
     * Logs the failure with its stack trace; target is cast to MultiFactory first, so a target of
     * another type throws before anything is logged.
     */
    override fun onFailure(e: Exception) {
        (target as MultiFactory).quaternary

        e.message
        Log.e("TAG", "Failed to authorize", e)
    }
}
