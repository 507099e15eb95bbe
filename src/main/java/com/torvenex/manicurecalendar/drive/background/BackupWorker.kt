package com.torvenex.manicurecalendar.drive.background

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.backup.DispatchLambda
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.common.api.Scope
import dispatch.DispatchFunction
import e3.u_2
import f6.y_2
import ha.t1_2
import k7.i_2
import listener.TaskListener
import sd.v_2
import v6.a_2
import w5.m_2
import zd.d

class BackupWorker(val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    val coroutineScope =
        v_2.b(t1_2.S(d.z, v_2.d()))

    override fun doWork(): e3.v_2 {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // With no active network the capabilities are null, so the run block is skipped and the
        // worker finishes without a backup.
        val network = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        network?.run {
            // Only cellular, Wi-Fi or ethernet transport goes on to the backup. Any other
            // transport returns early.
            when {
                network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                }
                network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                }
                network.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                }
                else -> {
                    return u_2()
                }
            }

            // The Drive request below completes asynchronously through the task listener, and
            // doWork returns without waiting for it.
            Log.d("TAG_WORK", "doBackup success")

            /* ------------------------------- Backup to drive ------------------------------ */
            val backup = DispatchLambda(appContext, 15, this@BackupWorker)

            // The drive.appdata scope gives access only to the app's own hidden app-data folder on
            // Drive.
            val requestedScopes =
                listOf(Scope("https://www.googleapis.com/auth/drive.appdata"))
            y_2.a("requestedScopes cannot be null or empty", !requestedScopes.isEmpty())
            val authorizationRequest = AuthorizationRequest(
                requestedScopes,
                null,
                false,
                false,
                null,
                null,
                null,
                false,
                null,
                false,
                0
            )
            val task = a_2(appContext, m_2())
                .d(authorizationRequest)
            task.c(i_2.a, TaskListener(28, DispatchFunction(17, backup)))
            /* ------------------------------------------------------------------------------ */
        }
        // The same result is returned on every path, so the outcome does not reflect whether a
        // backup ran.
        return u_2()
    }
}
