package com.torvenex.manicurecalendar.helpers.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import e3.a0_2
import f3.w_2

class BootBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The real work runs in BootWorker, which keeps onReceive short.
        val workRequest = a0_2(0, BootWorker::class.java).b()
        w_2.k0(context)
            .r(workRequest)
    }
}
