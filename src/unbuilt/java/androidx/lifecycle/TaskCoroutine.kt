/*
 * Holds suspend bodies, one per caller type, and each runs a single background task. The tasks are
 * a delayed cancel, scheduling of future entries, backup, deletion, flow collection and refreshes.
 * Two of them switch to Dispatchers.IO for their work, and the rest run in the caller's context.
 */
package androidx.lifecycle

import androidx.work.impl.workers.ConstraintTrackingWorker
import backup.BackupHelper
import app.billing.BillingViewModel
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.torvenex.manicurecalendar.helpers.notifications.BootWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import price.PriceHelper
import app.settings.BackupResultHandler
import app.settings.SettingsFragment
import app.calendar.stats.BookingViewModel

// After the timeout, cancels the running job when nothing observes anymore
internal suspend fun runCancelTimeout(runner: d5.n_2) {
    // Waits 5000 ms, then cancels only if the value read from q is still zero or less, so a return
    // within that window keeps the job. Clearing B makes a later call do nothing.
    delay(5000L)
    if ((runner.q as j_2).c <= 0) {
        (runner.B as sd.y_2?)?.e(null)
        runner.B = null
    }
}

internal suspend fun runBackupSource(source: b2.b_2): Any? {
    return source.a_3.c()
}

internal suspend fun runBootWorker(worker: BootWorker) {
    // The double-bang throws NullPointerException if repository is unset.
    val repository = worker.repository!!.getAllWords()
    // Only entries dated strictly after the current time are passed on, and a new object is built
    // for each one.
    repository.forEach {
        if (it.date.time > System.currentTimeMillis()) {
            androidx.emoji2.text.n_2(worker.applicationContext, 2).g(it)
        }
    }
}

internal suspend fun runSettingsFragment(fragment: SettingsFragment) {
    val context = fragment.requireContext()
    val repository = (context.applicationContext as ManicureCalendarApp).repository
    val helper = BackupHelper(context, repository, CoroutineScope(Dispatchers.IO))
    val onCompleteHandler = BackupResultHandler(fragment, 1)
    // helper.run is invoked on the IO dispatcher, with a handler created for this fragment.
    withContext(Dispatchers.IO) {
        helper.run(onCompleteHandler)
    }
}

internal suspend fun runSettingsViewModel(viewModel: BookingViewModel) {
    viewModel.repository.wordDao.deleteAll()
}

internal suspend fun runDatabase(database: i2.s0_2) {
    database.f()
}

internal suspend fun runFlow(flow: sd.m_2): Any? {
    return flow.q()
}

internal suspend fun runCalendarData(data: oa.c_2): Map<*, *> {
    val contractor = data.c
    val data1 = contractor.a.data
    // Only the first value the flow emits is used. An empty flow or a null result gives an empty
    // map.
    val client = data1.firstOrNull()
    return client?.a() ?: emptyMap<Any, Any>()
}

internal suspend fun runConstraintWorker(worker: ConstraintTrackingWorker): Any? {
    return ConstraintTrackingWorker.c(worker)
}

internal suspend fun runBilling(fragment: BillingViewModel) {
    // collectLatest cancels the launch for an earlier value when a newer one arrives, so only the
    // latest value is handled to completion.
    fragment.productDetailsSource.collectLatest {
        fragment.launch(it)
    }
}

internal suspend fun runCollect(flow: Flow<*>) {
    // Collects only for side effects and discards the values. It returns when the flow completes.
    flow.collect()
}

internal suspend fun runPriceHelper(helper: PriceHelper) {
    withContext(Dispatchers.IO) {
        helper.refresh()
    }
}
