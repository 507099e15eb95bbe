/*
 * Loads every stored entry from the app's repository on a background coroutine and sets a reminder
 * for each one dated after the current time. doWork only starts the coroutine and returns success
 * at once, so scheduling continues after the worker has reported completion.
 */
package com.torvenex.manicurecalendar.helpers.notifications

import android.content.Context
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.torvenex.manicurecalendar.ManicureCalendarApp
import app.booking.WordRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BootWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    val coroutineScope =
        CoroutineScope(Dispatchers.IO + Job())

    var repository: WordRepository? = null

    override fun doWork(): Result {
        // The repository comes from the application object, so the application context must be a
        // ManicureCalendarApp or this cast throws.
        repository = (context.applicationContext as ManicureCalendarApp).repository

        // Launches the background task on the worker's coroutine scope
        coroutineScope.launch {
            // The double-bang throws NullPointerException if repository is unset.
            repository!!.getAllWords().forEach {
                // Entries at or before the current millisecond get no reminder; a null date throws
                // inside the coroutine.
                if (it.date!!.time > System.currentTimeMillis()) {
                    ScheduleHelper(applicationContext, 2).setReminder(it)
                }
            }
        }

        return Result.success()
    }
}
