package com.torvenex.manicurecalendar.helpers.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import e3.a0_2
import f3.w_2

open class BackupRestoreBroadcastReceiver : BroadcastReceiver() {
    /**
     * This is final so subclasses keep this behaviour. It enqueues the same BootWorker request as
     * BootBroadcast.
     */
    final override fun onReceive(context: Context, intent: Intent) {
        Log.d("TAG_R", "restore: ")
        val workRequest = a0_2(0, BootWorker::class.java).b()
        w_2.k0(context)
            .r(workRequest)
    }
}
