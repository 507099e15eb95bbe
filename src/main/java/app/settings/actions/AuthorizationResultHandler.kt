package app.settings.actions

import android.app.Activity
import android.util.Log

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope

import app.backup.drive.DriveBackupClient
import app.booking.BookingHelper
import app.booking.MultiFactory

import com.torvenex.manicurecalendar.SettingsActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.api.services.drive.Drive

import dispatch.DispatchFunction

import app.backup.DispatchLambda

import eb.t_2

import ha.t1_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One class serves three callback roles. The target must have the type that each role casts it to.
 */
internal class AuthorizationResultHandler constructor(
    @JvmField
    public val kind: Int,
    @JvmField
    public val target: Any,
) : ActivityResultCallback<Any?>, OnSuccessListener<Any?>, OnFailureListener {

    // Forwards the task result to the wrapped target, chosen by kind.
    override fun onSuccess(result: Any?) {
        // Kind 2 expects a DispatchLambda target and any other kind a DispatchFunction. A mismatch
        // throws ClassCastException.
        when (kind) {
            2 -> (target as DispatchLambda).invoke(result)
            else -> (target as DispatchFunction).invoke(result)
        }
    }

    override fun onActivityResult(result: Any?) {
        // Activity results are handled only with a SettingsActivity target.
        val activity = target as SettingsActivity

        result as ActivityResult

        val resultCode = result.resultCode
        val data = result.data

        // A result that is not OK, or that has no data, is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            BookingHelper.hideProgress(activity)

            val statusBytes = data.getByteArrayExtra("status")
            // The status and the authorization result arrive as parcelled byte arrays. A missing
            // or unsuccessful status throws before the authorization result is read.
            val status = (if (statusBytes == null) null
                else t1_2.j(statusBytes, Status.CREATOR)) as Status?

            if (status == null) throw ApiException(Status.F)
            if (!status.c()) throw ApiException(status)

            val authBytes = data.getByteArrayExtra("authorization_result")
            val authResult = (if (authBytes == null) null
                else t1_2.j(authBytes, w5.a_2.CREATOR)) as w5.a_2?
            if (authResult == null) throw ApiException(Status.D)

            val helper = activity.loginHelper

            @Suppress("DEPRECATION")
            val credential = l9.c_2.e(
                l9.a_2(authResult.y)
            )

            val transport = d9.d()
            val requestInitializer = k9.a_2(credential)
            val jsonFactory = g9.a_2.a

            val driveService = Drive.Builder(
                transport, jsonFactory, requestInitializer
            ).setApplicationName(
                "appName"
            ).build()

            // Set first, because both the coroutine and the block below read helper.tertiary.
            helper.tertiary = DriveBackupClient(driveService)

            val scope = (helper.primary as SettingsActivity).lifecycleScope
            // The account lookup runs on the IO dispatcher. The preference update is then posted
            // back to the UI thread with kind 1.
            scope.launch(Dispatchers.IO) {

                val client = helper.tertiary
                val accountEmail = client?.getAccountEmail()

                (helper.primary as SettingsActivity).runOnUiThread(
                    UiUpdateRunnable(
                        helper = helper,
                        value = accountEmail,
                        kind = 1
                    )
                )
            }

            helper.tertiary?.let { client ->

                val callback = helper.callback
                val fragment = callback as BackupSettingsFragment
                // A client the fragment already holds is kept, even though helper.tertiary was
                // just replaced.
                if (fragment.driveBackupClient == null) {
                    fragment.driveBackupClient = t_2(
                        client,
                        fragment.requireContext()
                    )
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        (target as MultiFactory).callback

        e.message
        Log.e("TAG", "Failed to authorize", e)
    }
}
