/*
 * Enqueues a one-time BootWorker job for every broadcast it receives, so reminder scheduling runs
 * in WorkManager rather than inside the short-lived receiver.
 */
package com.torvenex.manicurecalendar.helpers.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class BootBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val workRequest = OneTimeWorkRequest.Builder(BootWorker::class.java).build()
        WorkManager.getInstance(context)
            .enqueue(workRequest)
    }
}
