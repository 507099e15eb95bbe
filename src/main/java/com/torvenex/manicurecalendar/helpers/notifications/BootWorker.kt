package com.torvenex.manicurecalendar.helpers.notifications

import android.content.Context
import androidx.lifecycle.b_2
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torvenex.manicurecalendar.ManicureCalendarApp
import app.booking.WordRepository
import e3.u_2
import ha.t1_2
import sd.v_2
import zd.d

class BootWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    val coroutineScope =
        v_2.b(t1_2.S(d.z, v_2.d()))

    var appComponent: WordRepository? = null

    override fun doWork(): e3.v_2 {
        // This is assigned before the launch, so the coroutine given this worker finds it set.
        appComponent = (context.applicationContext as ManicureCalendarApp).repository

        // Launches the background task on the worker's coroutine scope
        v_2.q(coroutineScope, null, null, b_2(this, null, 2), 3)

        // Returns at once and does not wait for the launched coroutine.
        return u_2()
    }
}
