/*
 * Packs several unrelated jobs into one class, and the constructor used decides which one an
 * instance does by choosing kind and what goes into primary and secondary: a cross-process file
 * lock, a chain of stack-trace trimmers, a run-once call guard, value providers, an authorization
 * request sender and a billing event logger. Most methods cast primary and secondary straight to
 * the types their constructor stored, so calling a method on an instance built by another
 * constructor throws on the cast. The logging methods share one piece of mutable state: primary
 * holds the i3_2 log context. The code-setting methods replace it for all later entries, while a
 * time only reaches the single entry being logged.
 */
package app.billing

import android.content.Context
import android.graphics.Typeface
import android.os.Parcel
import android.util.Log
import androidx.emoji2.text.i_2
import androidx.lifecycle.l0_2
import billingclient.BillingStateListener
import billingclient.ProductDetailsRequest
import calls.PurchasesQuery
import callbacks.EventCallback
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.internal.ads.gh
import com.google.android.gms.internal.ads.oh0
import com.google.android.gms.internal.play_billing.b3_2
import com.google.android.gms.internal.play_billing.e3_2
import com.google.android.gms.internal.play_billing.h3_2
import com.google.android.gms.internal.play_billing.i3_2
import com.google.android.gms.internal.play_billing.l3_2
import com.google.android.gms.internal.play_billing.n3_2
import com.google.android.gms.internal.play_billing.o1_2
import com.google.android.gms.internal.play_billing.o_2
import com.google.android.gms.internal.play_billing.p3_2
import com.google.android.gms.internal.play_billing.q_2
import com.google.android.gms.internal.play_billing.s3
import com.google.android.gms.internal.play_billing.s_2
import com.google.android.gms.internal.play_billing.t3_2
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.x2_2
import com.google.android.gms.internal.play_billing.y2_2
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.common.util.concurrent.ListenableFuture
import common.CallbackRunnable
import common.FallbackTrimmer
import components.ContextComponent
import concurrent.AppBillingDispatcher
import concurrent.RunState
import concurrent.RunStateReference
import concurrent.SkippedFuture
import destinations.TransportDestination
import encoding.TransportEncoding
import factories.ContextFactory
import gmsclient.ServiceClient
import holders.ValueHolder
import identity.AuthorizationCallback
import identity.AuthorizationService
import identity.AuthorizationServiceClient
import identity.IdentityApi
import identity.ParcelHelper
import inject.ValueProvider
import inputs.SchedulerInput
import listeners.PurchasesListener
import measurement.MeasurementListener
import options.RequestOptions
import options.RequestOptionsWrapper
import params.ProductDetailsParams
import products.ProductBuilder
import providers.InstanceProvider
import q3.a_2
import q3.c_2
import remote.ClientCall
import remote.TaskExecutor
import runnables.ReconnectTask
import scheduling.Scheduler
import scheduling.SchedulerConfig
import scheduling.SchedulerDefaults
import settings.SchedulerSettings
import app.share.ShareHelper
import stacktrace.StackTrimmer
import app.support.AppHelper
import tasks.TaskSource
import text.MatcherResult
import transformers.EventTransformer
import transport.TransportService
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.ArrayList
import java.util.HashSet
import java.util.regex.Matcher

class BillingTaskHolder : ValueProvider, StackTrimmer, BillingStateListener, AppBillingDispatcher, ClientCall {
    /**
     * Set once per instance. toString and get branch on it, but no other method checks it.
     */
    val kind: Int
    /**
     * Untyped slots whose meaning depends on the constructor. For the lock, primary is the
     * FileChannel and secondary the FileLock. For logging, primary is the i3_2 log context and
     * secondary the oh0 built in the logger constructor.
     */
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * Leaves both slots null, so any method that casts them throws on this instance.
     */
    constructor() {
        kind = 4
    }

    /**
     * Stores both values as given and takes kind from size; acquireProcessLock uses this with the
     * channel, 12 and the lock.
     */
    constructor(instance: Any?, size: Int, e: Any?) {
        kind = size
        primary = instance
        secondary = e
    }

    /**
     * Logger form with kind 5. Any Throwable during transport setup is caught and sets oh.q
     * instead of oh.y, so this part never makes construction fail.
     */
    constructor(applicationContext: Context, logContext: i3_2) {
        kind = 5
        val oh = oh0(0)
        try {
            TransportService.initialize(applicationContext)
            val service = TransportService.getInstance()
            val factory = service.newFactory(TransportDestination.INSTANCE)
            val encoding = TransportEncoding("proto")
            val transformer = EventTransformer()
            // The transport is requested under the name PLAY_BILLING_LIBRARY with proto encoding,
            // and the result is kept in oh.y.
            oh.y = factory.getTransport("PLAY_BILLING_LIBRARY", encoding, transformer)
        } catch (e: Throwable) {
            oh.q = true
        }
        secondary = oh
        primary = logContext
    }

    /**
     * Kind 11. The MeasurementListener wrapping this holder is registered on sdk before primary is
     * given its empty HashSet.
     */
    constructor(sdk: AppMeasurementSdk, lifecycleOwner: EventCallback) {
        kind = 11
        secondary = lifecycleOwner
        sdk.a(MeasurementListener(0, this))
        primary = HashSet<Any>()
    }

    /**
     * Kind 2. The strategies and the FallbackTrimmer built here are what trimStackTrace reads
     * back.
     */
    constructor(ts: Array<StackTrimmer>) {
        kind = 2
        primary = ts
        secondary = FallbackTrimmer(27)
    }

    /**
     * Kind 6. The MatcherResult in secondary is built around this holder.
     */
    constructor(matcher: Matcher, input: String) {
        kind = 6
        primary = matcher
        secondary = MatcherResult(this)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 7 delegates to the object in secondary; every other kind uses the default
            // Any string.
            7 -> (secondary as AppBillingDispatcher).toString()
            else -> super.toString()
        }
    }

    companion object {

        /**
         * Opens generatefid.lock in the app's files directory for reading and writing.
         * FileChannel.lock blocks until this process holds an exclusive lock on it, so callers in
         * different processes take turns. On success it returns a kind 12 holder, which must be
         * handed back through releaseProcessLock.
         */
        @JvmStatic
        fun acquireProcessLock(context: Context): BillingTaskHolder? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            var e: Throwable? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                val media: FileChannel = RandomAccessFile(file, "rw").channel
                channel = media
                lock = media.lock()
                return BillingTaskHolder(
                    media,
                    12,
                    lock
                )
            } catch (e1: IOException) {
                e = e1
            } catch (e1: Error) {
                e = e1
            } catch (e1: OverlappingFileLockException) {
                // OverlappingFileLockException is thrown when this JVM already holds an
                // overlapping lock on the file. Other exception types are not caught and
                // propagate.
                e = e1
            }
            // On failure the error is logged, whatever was opened is closed with each step
            // ignoring its own IOException, and null is returned. Callers must therefore cope with
            // not getting the lock.
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e)
            if (lock != null) {
                try {
                    lock.release()
                } catch (e2: IOException) {
                }
            }
            if (channel != null) {
                try {
                    channel.close()
                } catch (e3: IOException) {
                }
            }
            return null
        }
    }

    /**
     * Each call builds a new object. Kind 1 makes a ContextComponent from the AppHelper's context
     * and the ContextFactory in secondary's ValueHolder. Every other kind makes a Scheduler from
     * fresh SchedulerInput and SchedulerSettings, SchedulerDefaults.DEFAULT, the SchedulerConfig
     * from primary's provider, and secondary's provider itself.
     */
    override fun get(): Any {
        return when (kind) {
            1 -> {
                val sharedPreferencesViewModel = primary as AppHelper
                val context = sharedPreferencesViewModel.context as Context
                val factory = (secondary as ValueHolder).get() as ContextFactory
                ContextComponent(context, factory)
            }
            else -> {
                val input = SchedulerInput()
                val settings = SchedulerSettings()
                val instance = (primary as InstanceProvider).get()
                val provider: InstanceProvider = secondary as InstanceProvider
                val config = instance as SchedulerConfig
                val defaults = SchedulerDefaults.DEFAULT
                Scheduler(input, settings, defaults, config, provider)
            }
        }
    }

    /**
     * Only a caller that moves the state from NOT_RUN to STARTED invokes the wrapped call in
     * secondary. Nothing here moves the state back, so later callers get a SkippedFuture instead.
     */
    override fun call(): ListenableFuture<*> {
        val state = primary as RunStateReference
        RunStateReference.marker
        // Check if the task has already run
        if (state.compareAndSet(RunState.NOT_RUN, RunState.STARTED)) {
            return (secondary as AppBillingDispatcher).call()
        } else {
            val p = SkippedFuture.INSTANCE
            // Task has already started; return the shared future or a new one
            return if (p != null) p else SkippedFuture()
        }
    }

    /**
     * Result 0 hands the typeface to helper in a CallbackRunnable. Any other result code is passed
     * on in an i_2 instead. Both get the tag 12 and are run through the executor held in
     * secondary.
     */
    fun onFontResult(h: WordDao) {
        val executor = secondary as TaskExecutor
        val helper = primary as ShareHelper
        val result = h.result
        if (result == 0) {
            val typeface: Typeface = h.typeface
            executor.execute(CallbackRunnable(helper, 12, typeface))
            return
        }
        executor.execute(i_2(result, 12, helper))
    }

    /**
     * Counterpart of acquireProcessLock: it releases the lock, then closes the channel. An
     * IOException is only logged.
     */
    fun releaseProcessLock() {
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Sends the AuthorizationRequest in secondary through the given client's service. The callback
     * wraps primary's IdentityApi and the task source so a reply can reach them. The Parcel is
     * read back in the order it was written, so the binder, request and options writes must stay
     * in this order.
     */
    override fun accept(client: Any?, source: Any?) {
        val api = primary as IdentityApi
        val taskSource = source as TaskSource
        val serviceClient: ServiceClient = client as AuthorizationServiceClient
        val callback = AuthorizationCallback(api, taskSource)
        val service: gh = serviceClient.getService() as AuthorizationService
        val request: AuthorizationRequest = secondary as AuthorizationRequest
        val options = RequestOptions(-1, -1, 0, true)
        val wrapper = RequestOptionsWrapper(options, false)
        wrapper.flag = false
        val obtain: Parcel = service.V()
        ParcelHelper.marker
        obtain.writeStrongBinder(callback)
        ParcelHelper.writeParcelable(obtain, request)
        ParcelHelper.writeParcelable(obtain, wrapper)
        service.Z(obtain, 1)
    }

    /**
     * Arrays of at most 1024 frames come back unchanged. Longer arrays go to the first strategy in
     * primary, and if its result still has more than 1024 frames, the FallbackTrimmer in secondary
     * trims that result. Example: 3000 frames become 1500 after the first strategy, and the
     * fallback then gets those 1500.
     */
    override fun trimStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val trimmers = primary as Array<StackTrimmer>
        var trimmed = elements
        // Only the first strategy is tried before the fallback.
        for (i in 0 until 1) {
            val trimmer = trimmers[i]
            if (trimmed.size <= 1024) {
                break
            }
            trimmed = trimmer.trimStackTrace(elements)
        }
        if (trimmed.size > 1024) {
            return (secondary as FallbackTrimmer).trimStackTrace(trimmed)
        }
        return trimmed
    }

    /**
     * Logs the given event with the current log context.
     *
     * @param event The event to log.
     */
    fun logEvent(event: y2_2?) {
        // Uses whatever context primary holds now, so the entry carries any code stored earlier by
        // the code-setting methods.
        try {
            logEventInternal(event, primary as i3_2)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * A fresh p3_2 builder gets the logContext argument through d and the event through p3_2.r,
     * and the built value is passed to secondary's k. The argument is neither stored nor checked
     * against primary, which lets callers pass a context extended for one entry only.
     */
    fun logEventInternal(event: y2_2?, logContext: i3_2) {
        if (event == null) {
            // Null events are not logged.
            return
        }

        try {
            val p3 = p3_2.q()
            p3.d(logContext)
            p3.c()
            p3_2.r(p3.y as p3_2, event)
            val p: p3_2 = p3.a() as p3_2
            (secondary as oh0).k(p)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Logs the given event with the given log context, only if it is non-null.
     *
     * @param event The event to log.
     */
    fun logPurchaseEvent(event: b3_2?, logContext: i3_2) {
        // Same sequence as logEventInternal; only the b3_2 event goes through p3_2.s.
        if (event == null) {
            // Null events are not logged.
            return
        }

        try {
            val p3 = p3_2.q()
            p3.d(logContext)
            p3.c()
            p3_2.s(p3.y as p3_2, event)
            val p = p3.a() as p3_2
            (secondary as oh0).k(p)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * The record parameter is non-null, so no null guard is needed. The context comes from primary
     * and the record goes through p3_2.t.
     */
    fun logRecord(record: e3_2) {
        try {
            val p3 = p3_2.q()
            p3.d(primary as i3_2)
            p3.c()
            p3_2.t(p3.y as p3_2, record)
            val p: p3_2 = p3.a() as p3_2
            (secondary as oh0).k(p)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Same as logRecord except the s3 record goes through p3_2.v.
     */
    fun logErrorRecord(record: s3) {
        try {
            val p3 = p3_2.q()
            p3.d(primary as i3_2)
            p3.c()
            p3_2.v(p3.y as p3_2, record)
            val p: p3_2 = p3.a() as p3_2
            (secondary as oh0).k(p)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Logs the given event, only if it is non-null.
     *
     * @param event The event to log.
     */
    fun logAnalyticsRecord(event: t3_2?) {
        if (event == null) {
            // Null events are not logged.
            return
        }

        try {
            val p3 = p3_2.q()
            p3.d(primary as i3_2)
            p3.c()
            // The t3_2 record goes through p3_2.p; otherwise this matches logRecord.
            p3_2.p(p3.y as p3_2, event)
            val p: p3_2 = p3.a() as p3_2
            (secondary as oh0).k(p)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Stores the given code in the log context, then logs the event. A non-zero time is
     * added for this entry only.
     *
     * @param event The event to log.
     */
    fun logEventWithCodeAndTime(event: y2_2?, code: Int, time: Long) {
        // The builder result holding the code replaces primary, so every later entry from this
        // holder carries that code. The time goes only into the context passed on for this entry.
        // Example: with code 3 and time 0, the entry uses the new primary as it is. With code 3
        // and time 500, primary keeps code 3 but not the 500.
        try {
            val codeBuilder: o1_2 = (primary as i3_2).l() as h3_2
            codeBuilder.c()
            i3_2.C(codeBuilder.y as i3_2, code)
            var logContext = codeBuilder.a() as i3_2
            primary = logContext
            // A time of 0 means the entry gets no time.
            if (time != 0L) {
                val timeBuilder: o1_2 = logContext.l() as h3_2
                timeBuilder.c()
                i3_2.E(timeBuilder.y as i3_2, time)
                logContext = timeBuilder.a() as i3_2
            }
            logEventInternal(event, logContext)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Logs the event with the given flag set. A non-zero time is added for this entry only.
     *
     * @param event The event to log.
     */
    fun logEventWithFlagAndTime(event: y2_2, time: Long, flag: Boolean) {
        // The flag goes into the n3_2 value from event.u() through an l3_2 builder, and that value
        // is set back on the event through an x2_2 builder. Unlike the code-setting methods, this
        // one leaves primary unchanged.
        try {
            val eventBuilder: o1_2 = event.l() as x2_2
            val flagBuilder: o1_2 = event.u().l() as l3_2
            flagBuilder.c()
            n3_2.q(flagBuilder.y as n3_2, flag)
            eventBuilder.c()
            y2_2.p(eventBuilder.y as y2_2, flagBuilder.a() as n3_2)
            val flaggedEvent = eventBuilder.a() as y2_2
            val logContext: i3_2
            if (time == 0L) {
                logContext = primary as i3_2
            } else {
                val timeBuilder: o1_2 = (primary as i3_2).l() as h3_2
                timeBuilder.c()
                i3_2.E(timeBuilder.y as i3_2, time)
                logContext = timeBuilder.a() as i3_2
            }
            logEventInternal(flaggedEvent, logContext)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }

    /**
     * Stores the given code in the log context, then logs the event with the given flag set.
     * A non-zero time is added for this entry only.
     *
     * @param event The event to log.
     */
    fun logEventWithCodeFlagAndTime(event: y2_2, code: Int, time: Long, flag: Boolean) {
        try {
            val codeBuilder: o1_2 = (primary as i3_2).l() as h3_2
            codeBuilder.c()
            i3_2.C(codeBuilder.y as i3_2, code)
            // The code is stored into primary before the time step, so the time is added on top of
            // the context that already carries the new code. Example: code 7 with time 0 logs with
            // primary exactly as just stored.
            primary = codeBuilder.a() as i3_2
            val eventBuilder: o1_2 = event.l() as x2_2
            val flagBuilder: o1_2 = event.u().l() as l3_2
            flagBuilder.c()
            n3_2.q(flagBuilder.y as n3_2, flag)
            eventBuilder.c()
            y2_2.p(eventBuilder.y as y2_2, flagBuilder.a() as n3_2)
            val flaggedEvent = eventBuilder.a() as y2_2
            val logContext: i3_2
            if (time == 0L) {
                logContext = primary as i3_2
            } else {
                val timeBuilder: o1_2 = (primary as i3_2).l() as h3_2
                timeBuilder.c()
                i3_2.E(timeBuilder.y as i3_2, time)
                logContext = timeBuilder.a() as i3_2
            }
            logEventInternal(flaggedEvent, logContext)
        } catch (e: Throwable) {
            s_2.i("BillingLogger", "Unable to log.", e)
        }
    }
}
