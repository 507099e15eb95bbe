/*
 * Receives a broadcast and enqueues a one-time BootWorker job, which reschedules reminders for
 * future entries.
 */
package com.torvenex.manicurecalendar.helpers.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

open class BackupRestoreBroadcastReceiver : BroadcastReceiver() {
    /**
     * Marked final, so subclasses of this open receiver cannot replace the enqueue step.
     */
    final override fun onReceive(context: Context, intent: Intent) {
        Log.d("TAG_R", "restore: ")
        val workRequest = OneTimeWorkRequest.Builder(BootWorker::class.java).build()
        WorkManager.getInstance(context)
            .enqueue(workRequest)
    }
}
