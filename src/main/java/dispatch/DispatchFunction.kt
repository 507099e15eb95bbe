/*
 * Routes callback results into app state by id. Id 14 writes a premium flag into the default
 * shared preferences based on a billing profile status. Ids 17, 18 and the fallback all read a
 * Google AuthorizationResult. When that result has no pendingIntent, its access token is wrapped
 * in GoogleCredentials and a Drive service is built against DriveBackupClient.rootUrl(). Id 17
 * hands that client to a callback, while the fallback stores it in the MultiFactory, starts
 * AccountNameCoroutine on the IO dispatcher and gives the settings fragment a BackupRepository.
 * When a pendingIntent is present, only the fallback reacts, by launching the authorization UI.
 */
package dispatch

import android.app.PendingIntent
import android.content.Context
import android.content.IntentSender
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.lifecycleScope
import prefs.PreferenceNames
import app.backup.BackupRepository
import app.backup.drive.DriveBackupClient
import app.booking.MultiFactory
import app.settings.actions.AccountNameCoroutine
import app.settings.actions.BackupSettingsFragment
import com.torvenex.manicurecalendar.MainActivity
import com.torvenex.manicurecalendar.SettingsActivity
import com.google.api.services.drive.Drive
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.auth.http.HttpCredentialsAdapter
import com.google.auth.oauth2.AccessToken
import com.google.auth.oauth2.GoogleCredentials
import app.billing.ProfileStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One function object for many callbacks, chosen by id. target is cast to the type that id
 * expects, so a mismatched id and target throws ClassCastException. Any id not listed falls to the
 * else branch, which expects the Drive login helper (MultiFactory kind 11).
 */
class DispatchFunction(
    val id: Int,
    val target:Any
) :(Any?) -> Any?{

   /**
    * Each branch ends in Unit, so a call that does not throw returns Unit. Each cast of p1 throws
    * if the argument has the wrong type or is null.
    */
   override fun invoke(p1: Any?):Any? = when (id) {
        14-> {
            val activity = target as MainActivity
            // This cast also smart-casts p1 for the check below. Any status other than these two
            // leaves the stored flag unchanged.
            if ((p1 as ProfileStatus) == ProfileStatus.PREMIUM_PROFILE)
            {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so a read right after this sees the new value.
                val sharedPref = activity.getSharedPreferences(PreferenceNames.getDefaultName(activity), Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putBoolean("is_premium", true).apply()  // Обновляем статус "is_premium" на true
            }
            if ((p1) == ProfileStatus.WITHOUT_PREMIUM_PROFILE)
            {
                val sharedPref = activity.getSharedPreferences(PreferenceNames.getDefaultName(activity), Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putBoolean("is_premium", false).apply()  // Обновляем статус "is_premium" на false
            }
            Unit
        }
        17 -> {
            // Only the function arity is checked at runtime here, because the parameter type is
            // erased.
            val onDriveReady = target as (Any?) -> Any?
            if (((p1 as AuthorizationResult)).pendingIntent == null) {
                val credentials = GoogleCredentials.create(AccessToken(p1.accessToken, null))
                // The same Drive construction appears in the fallback branch, so any change to the
                // builder settings must be made in both places.
                val drive = Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), HttpCredentialsAdapter(credentials)).setApplicationName("appName").setRootUrl(DriveBackupClient.rootUrl()).build()
                onDriveReady(DriveBackupClient(drive))
            }
            Unit
        }
        // Passes whether pendingIntent is null as a Boolean.
        18 -> {(target as (Any?) -> Any?).invoke((p1 as AuthorizationResult).pendingIntent==null)
            Unit
        }

        else -> {
            val authorizationManager = target as MultiFactory
            // secondary must be an ActivityResultLauncher for IntentSenderRequest, and its type
            // argument is not checked by the cast.
            var authorizationLauncher = authorizationManager.secondary
            // A non-null pendingIntent means the user must act, so the authorization UI is launched
            // instead of building the service.
            val intent: PendingIntent? = (p1 as AuthorizationResult).pendingIntent
            if (intent != null) {
                // A null intentSender yields no request, and the branch then returns without
                // launching anything.
                val intentSender: IntentSender? = intent.intentSender
                val intentSenderRequest =
                    if (intentSender != null) IntentSenderRequest.Builder(intentSender).build() else null
                if (intentSenderRequest != null) {
                    try {
                        (authorizationLauncher as ActivityResultLauncher<IntentSenderRequest>).launch(intentSenderRequest)
                    } catch (e: IntentSender.SendIntentException) {
                        // Only SendIntentException is caught here, so other exceptions from launch
                        // propagate to the caller.
                        Log.e("TAG", "Couldn't start Authorization UI: " + e.localizedMessage)
                    }
                }
            } else {
                val credentials = GoogleCredentials.create(AccessToken(p1.accessToken, null))
                val drive = Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), HttpCredentialsAdapter(credentials)).setApplicationName("appName").setRootUrl(DriveBackupClient.rootUrl()).build()

                // tertiary is assigned before the coroutine is launched with this same
                // MultiFactory, and it is read back just below.
                authorizationManager.tertiary = DriveBackupClient(drive)
                (authorizationManager.primary as SettingsActivity).lifecycleScope.launch(
                    Dispatchers.IO,
                    block = AccountNameCoroutine(authorizationManager, null, 0))
                // The nullable cast lets a null tertiary skip the repository setup, but a value of
                // another type throws.
                val driveClient = authorizationManager.tertiary as DriveBackupClient?
                if (driveClient != null) {
                    val settingsFragment = authorizationManager.quaternary as BackupSettingsFragment
                    // The backup repository is created only once; later authorizations keep the
                    // existing one.
                    if (settingsFragment.backupRepository == null) {
                        // requireContext() throws IllegalStateException if the fragment is not
                        // attached at this moment.
                        settingsFragment.backupRepository = BackupRepository(driveClient, settingsFragment.requireContext())
                    }
                }
            }
            Unit
        }
    }
}
