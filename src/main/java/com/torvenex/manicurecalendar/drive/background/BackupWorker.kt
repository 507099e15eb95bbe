/*
 * Runs as a WorkManager job that checks the active network. When the network is cellular, Wi-Fi or
 * Ethernet, the job requests Google authorization for the Drive app-data scope and hands a
 * successful result to a backup dispatcher. Authorization is asynchronous: doWork registers a
 * main-thread success listener and returns without waiting for it. With no active network, or with
 * any other transport, nothing is requested and the job still reports success.
 */
package com.torvenex.manicurecalendar.drive.background

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.backup.DispatchLambda
import app.settings.actions.AuthorizationResultHandler
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.TaskExecutors
import dispatch.DispatchFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class BackupWorker(val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    val coroutineScope =
        CoroutineScope(Dispatchers.IO + Job())

    override fun doWork(): Result {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Returns null when there is no active network; the run block is then skipped and the
        // worker falls through to success.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        capabilities?.run {
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                }
                else -> {
                    // A transport other than the three above ends the job here; reporting success
                    // means WorkManager will not retry it.
                    return Result.success()
                }
            }

            Log.d("TAG_WORK", "doBackup success")

            /* ------------------------------- Backup to drive ------------------------------ */
            val backup = DispatchLambda(appContext, 15, this@BackupWorker)

            val requestedScopes =
                listOf(Scope("https://www.googleapis.com/auth/drive.appdata"))
            val authorizationRequest = AuthorizationRequest.builder()
                .setRequestedScopes(requestedScopes)
                .build()
            val task = Identity.getAuthorizationClient(appContext)
                .authorize(authorizationRequest)
            // The listener runs on the main thread once authorization succeeds, and only then is
            // the backup object reached through the wrapping handler and function; no failure
            // listener is attached.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, AuthorizationResultHandler(28, DispatchFunction(17, backup)))
            /* ------------------------------------------------------------------------------ */
        }
        // Success is reported as soon as the request is submitted, not when the backup finishes.
        return Result.success()
    }
}
