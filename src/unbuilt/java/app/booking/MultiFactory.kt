/*
 * Holds five untyped slots, primary to quinary, plus a kind number. Each constructor loads the
 * slots for one role, and each method casts them to the types that role put there, so a method
 * works only on an instance built for its role. Kind 10 sorts declared dependencies into four sets
 * and checks every request against the right set before forwarding it to the registry in quinary.
 * Kind 1 builds and caches a view model, kind 3 keeps a string queue loaded from
 * SharedPreferences, get() assembles an object from five providers, and t and u report a signal
 * request's outcome to a controller and a tracker.
 */
package app.booking

import android.content.SharedPreferences
import android.os.Build
import android.os.RemoteException
import android.text.TextUtils
import androidx.fragment.app.t_2
import androidx.lifecycle.d1
import androidx.lifecycle.g1_2
import com.google.android.gms.internal.ads.bs0
import com.google.android.gms.internal.ads.bx
import com.google.android.gms.internal.ads.im
import com.google.android.gms.internal.ads.kl
import com.google.android.gms.internal.ads.uw
import com.google.android.gms.internal.ads.v10
import com.google.android.gms.internal.ads.w81
import com.google.android.gms.internal.ads.yr0
import com.google.android.gms.internal.measurement.le
import com.google.android.gms.internal.measurement.vb_2
import com.google.common.util.concurrent.ListenableFuture
import database.room.z_2
import ib.f1_2
import ib.l_2
import ib.r0_2
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import o5.p_2
import org.json.JSONException
import org.json.JSONObject
import queries.QueryBlock
import app.booking.a_2
import y9.o_2
import y9.q_2
import y9.r_2

class MultiFactory : wc.d, kb.b_2, w81, n4.b_2, y9.b_2 {
    /**
     * The five arguments go into the slots in order; kinds 4 and 7 of get() can only come from
     * this constructor, and sendRequest reads this layout too.
     */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Any?, kindVal: Int) {
        this.kind = kindVal
        this.primary = arg1
        this.secondary = arg2
        this.tertiary = arg3
        this.quaternary = arg4
        this.quinary = arg5
    }

    constructor(component: y9.a_2, arg2: y9.b_2) {
        this.kind = 10
        val set = HashSet<q_2>()
        val set2 = HashSet<q_2>()
        val set3 = HashSet<q_2>()
        val set4 = HashSet<q_2>()
        val set5 = HashSet<q_2>()
        val deps = component.c as Set<y9.i_2>
        val publishedEvents = component.g as Set<*>
        val registry = arg2
        // Each dependency is filed by its c and b: c 0 goes to primary, or to quaternary when b is
        // 2; c 2 always goes to tertiary; any other c goes to secondary, or to set5 when b is 2.
        // Example: c 1 with b 0 lands in secondary, so only e and c accept it.
        for (i in deps) {
            val nonDeferred = i.c == 0
            val flag = i.b == 2
            val a = i.a
            if (nonDeferred) {
                if (flag) {
                    set4.add(a)
                } else {
                    set.add(a)
                }

            } else {
                if (i.c == 2) {
                    set3.add(a)
                } else if (flag) {
                    set5.add(a)
                } else {
                    set2.add(a)
                }
            }
        }
        // With any published events, va.b_2 joins the primary set, so a() will serve it.
        if (!publishedEvents.isEmpty()) {
            set.add(q_2.a(va.b_2::class.java))
        }
        // The sets are wrapped unmodifiable, so the declared dependencies stay fixed after
        // construction.
        this.primary = Collections.unmodifiableSet(set)
        this.secondary = Collections.unmodifiableSet(set2)
        this.tertiary = Collections.unmodifiableSet(set3)
        this.quaternary = Collections.unmodifiableSet(set4)
        Collections.unmodifiableSet(set5)
        this.quinary = registry
    }

    constructor(
        audioPositionHolder: SharedPreferences?,
        executor: ScheduledThreadPoolExecutor?
    ) {
        // In the queue role, primary holds the preferences, secondary the key the queue is stored
        // under, tertiary the separator and quinary the executor; loadQueue is what fills
        // quaternary.
        this.kind = 3
        this.quaternary = ArrayDeque<String?>()
        this.primary = audioPositionHolder
        this.secondary = "topic_operation_queue"
        this.tertiary = ","
        this.quinary = executor
    }

    constructor(
        viewModelClass: kotlin.jvm.internal.e_2,
        storeProducer: kd.a_2,
        factoryProducer: kd.a_2,
        extrasProducer: kd.a_2
    ) {
        this.kind = 1
        this.primary = viewModelClass
        this.secondary = storeProducer
        this.tertiary = factoryProducer
        this.quaternary = extrasProducer
    }

    constructor(
        context: Context,
        taskExecutor: eb.t_2
    ) {
        // The three k3.a_2 instances differ only in their last argument (0, 1, 2). The fourth slot
        // depends on SDK_INT: 28 or 30 gives null, 26 gives k3.j_2, and 23 gives k3.i_2.
        this.kind = 5
        val firstTracker = k3.a_2(context.applicationContext, taskExecutor, 0)
        val secondTracker = k3.a_2(context.applicationContext, taskExecutor, 1)
        val sdk = Build.VERSION.SDK_INT
        val legacyTracker: k3.f_2?
        if (sdk < 28) {
            val appContext = context.applicationContext
            val tag = k3.h_2.a
            legacyTracker = if (sdk >= 24) k3.j_2(appContext, taskExecutor) else k3.i_2(appContext, taskExecutor)
        } else {
            legacyTracker = null
        }
        val thirdTracker = k3.a_2(context.applicationContext, taskExecutor, 2)
        this.primary = context
        this.secondary = firstTracker
        this.tertiary = secondTracker
        this.quaternary = legacyTracker
        this.quinary = thirdTracker
    }

    constructor(
        eventEmitter: r9.v0_2,
        activity: le,
        scheduledThreadPoolExecutor: HashMap<*, *>
    ) {
        // Kind 2 starts with an empty ConcurrentHashMap in primary; whether the map argument is
        // non-empty is passed to t9.b_2.f before quaternary is set.
        this.kind = 2
        this.primary = ConcurrentHashMap<Any, Any>()
        this.secondary = eventEmitter
        this.tertiary = activity
        this.quinary = scheduledThreadPoolExecutor
        t9.b_2.f(!scheduledThreadPoolExecutor.isEmpty())
        this.quaternary = vb_2.c
    }

    constructor(
        generator: o5.j_2,
        future: ListenableFuture<*>?,
        scheduledThreadPoolExecutor: bx?,
        controller: uw?,
        result: yr0?
    ) {
        // Kind 8 stores exactly the five objects that t and u read back: future, timer,
        // controller, result and generator.
        this.kind = 8
        this.primary = future
        this.secondary = scheduledThreadPoolExecutor
        this.tertiary = controller
        this.quaternary = result
        this.quinary = generator
    }

    /**
     * Rejects a class missing from the primary set with t_2 kind 17. The registry's value is
     * always fetched first, but for va.b_2 a new r_2 is returned in its place.
     */
    override fun a(anInterface: Class<*>): Any? {
        if (!(this.primary as Set<*>).contains(q_2.a(anInterface))) {
            throw t_2(17, "Attempting to request an undeclared dependency $anInterface.")
        }
        val application = (this.quinary as y9.b_2).a(anInterface)
        if (anInterface != va.b_2::class.java) {
            return application
        }
        application as va.b_2?
        return r_2()
    }

    fun getDeferredOf(anInterface: Class<*>): o_2 {
        return this.b(q_2.a(anInterface))
    }

    /**
     * Deferred lookups are checked against tertiary, the set of c 2 dependencies, before the
     * registry is asked.
     */
    override fun b(deferred: q_2): o_2 {
        if (!(this.tertiary as Set<*>).contains(deferred)) {
            throw t_2(17, "Attempting to request an undeclared dependency Deferred<$deferred>.")
        } else {
            return (this.quinary as y9.b_2).b(deferred)
        }
    }

    override fun c(anInterface: Class<*>): ya.b_2 {
        return this.e(q_2.a(anInterface))
    }

    /**
     * Same check as a(), but keyed by a q_2 and without the va.b_2 substitution.
     */
    override fun d(anInterface: q_2): Any? {
        if (!(this.primary as Set<*>).contains(anInterface)) {
            throw t_2(17, "Attempting to request an undeclared dependency $anInterface.")
        } else {
            return (this.quinary as y9.b_2).d(anInterface)
        }
    }

    /**
     * Provider lookups check secondary; c() reaches this method after wrapping its class.
     */
    override fun e(anInterface: q_2): ya.b_2 {
        if (!(this.secondary as Set<*>).contains(anInterface)) {
            throw t_2(17, "Attempting to request an undeclared dependency Provider<$anInterface>.")
        } else {
            return (this.quinary as y9.b_2).e(anInterface)
        }
    }

    fun getSetOf(anInterface: Class<*>): Set<*> {
        return this.f(q_2.a(anInterface))
    }

    /**
     * Set lookups check quaternary, which holds the dependencies with c 0 and b 2.
     */
    override fun f(anInterface: q_2): Set<*> {
        if (!(this.quaternary as Set<*>).contains(anInterface)) {
            throw t_2(17, "Attempting to request an undeclared dependency Set<$anInterface>.")
        } else {
            return (this.quinary as y9.b_2).f(anInterface)
        }
    }

    /**
     * On the first call, while quinary is null, the three producers give the factory, store and
     * extras, and the view model is built for the class in primary. It is then stored in quinary,
     * so every later call returns the same object without calling the producers again.
     */
    override fun getValue(): Any? {
        var viewModel = this.quinary as d1?
        if (viewModel == null) {
            val factory = (this.tertiary as kd.a_2).a() as androidx.lifecycle.f1_2
            val store = (this.secondary as kd.a_2).a() as g1_2
            viewModel = u6.e_2(store, factory, (this.quaternary as kd.a_2).a() as v1.b_2)
                .c(a_2.i(this.primary as kotlin.jvm.internal.e_2))
            this.quinary = viewModel
        }
        return viewModel
    }

    /**
     * Reads the head under the queue's lock; an empty queue gives null, since ArrayDeque.peek
     * does.
     */
    fun peekQueue(): String? {
        val queue = this.quaternary as ArrayDeque<*>
        synchronized(queue) {
            return queue
                .peek() as String?
        }
    }

    /**
     * Removes the first equal element under the lock. Only an actual removal sends
     * androidx.activity.d to the executor, and the return value says whether one happened.
     */
    fun removeFromQueue(objectQueued: Any?): Boolean {
        val queue = this.quaternary as ArrayDeque<Any?>
        synchronized(queue) {
            val remove = queue
                .remove(objectQueued)
            if (remove) (this.quinary as ScheduledThreadPoolExecutor).execute(androidx.activity.d(13, this))
            return remove
        }
    }


    override fun get(): Any? {
        // The kind picks what is built: 4 gives an r0_2 from primary's y and four providers, 7
        // gives an lb.c_2 from five providers, and any other kind gives a q4.a_2. Each call builds
        // a new object; nothing is cached.
        return when (kind) {
            4 -> {
                val app = (this.primary as d3.j_2).y as t9.g
                val installations = (this.secondary as kb.c_2).get() as za.d
                val settings = (this.tertiary as kb.c_2).get() as lb.j_2
                val eventLogger = (this.quaternary as kb.c_2).get() as l_2
                val backgroundContext = (this.quinary as kb.c_2).get() as ad.h_2
                r0_2(app, installations, settings, eventLogger, backgroundContext)
            }

            7 -> {
                val timeProvider = (this.primary as kb.c_2).get() as f1_2
                val installations = (this.secondary as kb.c_2).get() as za.d
                val appInfo = (this.tertiary as kb.c_2).get() as ib.b_2
                val fetcher = (this.quaternary as kb.c_2).get() as lb.d
                val cache = (this.quinary as kb.c_2).get() as lb.n_2
                lb.c_2(timeProvider, installations, appInfo, fetcher, cache)
            }

            else -> {
                val executor = (this.primary as vc.a_2).get() as Executor
                val registry = (this.secondary as vc.a_2).get() as m4.d
                val guard = (this.tertiary as h2.e_2).get() as h2.e_2
                val store = (this.quaternary as vc.a_2).get() as s4.d
                val synchronizer = (this.quinary as vc.a_2).get() as t4.c_2
                q4.a_2(executor, registry, guard, store, synchronizer)
            }
        }
    }


    /**
     * Builds one event from the message and the slots, then schedules it. The payload pairs the
     * encoding with the transformer's bytes for message.a, and g is set only when message.c is
     * non-null.
     */
    fun sendRequest(message: i4.a_2, callback: i4.g) {

        val factory = this.quinary as l4.q_2

        val eventListener = this.primary as l4.i_2

        val backendName = this.secondary as String?

        val transformer = this.quaternary as i4.e_2?
            ?: throw NullPointerException("Null transformer")

        val encoding = this.tertiary as i4.c_2?

        val scheduler = factory.c
        val context = eventListener.b(message.b)
        val builder = v10()
        builder.f = HashMap()
        builder.d = factory.a.b()
        builder.e = factory.b.b()
        builder.a = backendName
        builder.c = l4.l_2(encoding, transformer.apply(message.a) as ByteArray)
        builder.b = null
        val productData = message.c
        if (productData != null) {
            builder.g = productData.a
        }
        val event: l4.h_2 = builder.b()
        val defaultScheduler = scheduler as q4.a_2

        // The event is handed to executor b of the scheduler, which must be a q4.a_2, together
        // with the context found for message.b.
        defaultScheduler.b.execute(f3.i_2(defaultScheduler, context, callback, event, 2))
    }


    /**
     * Z is set first. The disabled path returns before the try, so it does its own tracker step.
     * Otherwise the finally block hands result to the tracker on every exit, early returns
     * included.
     */
    override fun t(p0: Any?) {

        val c = this.quinary as o5.j_2
        val controller = this.tertiary as uw?
        val result = this.quaternary as yr0
        val future = this.primary as ListenableFuture<*>?
        val timerSeconds = this.secondary as bx?

        val collectAll: AtomicBoolean = c.Z
        val data: p_2? = p0 as p_2?

        val tracker: bs0? =
            o5.j_2.r4(
                future,
                timerSeconds
            )
        collectAll.set(true)
        // When the kl.r8 setting is off, the controller is told that generation is disabled and
        // the request goes no further.
        if (!(d5.r_2.e.c.a(kl.r8) as Boolean)) {
            if (controller != null) {
                try {
                    controller.w("QueryInfo generation has been disabled.")
                } catch (e: RemoteException) {
                    h5.j_2.e(
                        "QueryInfo generation has been disabled." + e.toString()
                    )
                }
            }
            if ((im.e.v() as Boolean) && tracker != null
            ) {
                result.e("QueryInfo generation has been disabled.")
                result.b(false)
                tracker.a(result)
                tracker.h()
            }

            return
        }

        try {
            // A null p0 counts as success, and the controller gets b4 with three nulls.
            if (data == null) {
                if (controller != null) {
                    controller.b4(null, null, null)
                }
                result.b(true)
            } else {
                val json: JSONObject
                try {
                    json = JSONObject(data.b)
                } catch (e: JSONException) {
                    h5.j_2.h("Failed to create JSON object from the request string.")
                    if (controller != null) {
                        controller.w("Internal error for request JSON: " + e.toString())
                    }
                    result.g(e)
                    result.b(false)
                    c5.o_2.C
                        .h
                        .f("SignalGeneratorImpl.generateSignals.onSuccess", e)
                    return
                }
                val requestId: String = json.optString("request_id", "")
                // An absent or empty request_id fails the request without calling b4.
                if (TextUtils.isEmpty(requestId as CharSequence)) {
                    h5.j_2.h("The request ID is empty in request JSON.")
                    if (controller != null) {
                        controller.w("Internal error: request ID is empty in request JSON.")
                    }
                    result.e("Request ID empty")
                    result.b(false)
                } else {
                    val pingParams = data.d
                    val includeRequestInfo = c.N
                    val requestInfoKey = c.O
                    val pingIntegerKey = c.P
                    // getInt with a default of -1 treats a missing key as -1, so the integer from
                    // c.Q is written only when none is there. Example: empty params gain it, while
                    // params holding 5 keep 5.
                    if (includeRequestInfo && pingParams != null && pingParams.getInt(
                            pingIntegerKey,
                            -1
                        ) == -1
                    ) {
                        pingParams.putInt(
                            pingIntegerKey,
                            c.Q.get()
                        )
                    }
                    if (c.M && pingParams != null && TextUtils.isEmpty(
                            pingParams.getString(
                                requestInfoKey
                            )
                        )
                    ) {
                        // c.S is computed once and then reused on later requests for as long as it
                        // is non-empty.
                        if (TextUtils.isEmpty(c.S)) {
                            c.S = c5.o_2.C
                                .c.E(c.z, com.torvenex.manicurecalendar.R.q)
                        }
                        pingParams.putString(requestInfoKey, c.S)
                    }
                    if (controller != null) {
                        controller.b4(data.a, pingParams, data.b)
                    }
                    result.b(true)
                }
            }
        } catch (e: RemoteException) {
            // A RemoteException from the controller turns the result into a failure that carries
            // the exception.
            result.g(e)
            result.b(false)
            h5.j_2.f("", e)
            c5.o_2.C
                .h
                .f("SignalGeneratorImpl.generateSignals.onSuccess", e)
        } finally {
            if ((im.e.v() as Boolean) && tracker != null
            ) {
                tracker.a(result)
                tracker.h()
            }
        }
    }

    /**
     * The error is logged through g or f, as kl.x8 decides. The tracker gets a failed result when
     * im.e.v() is true, and the controller, if there is one, gets a message.
     */
    override fun u(e: Throwable) {
        var signalLogging: String? = e.message
        if (d5.r_2.e.c.a(kl.x8) as Boolean) {
            c5.o_2.C
                .h
                .g("SignalGeneratorImpl.generateSignals", e)
        } else {
            c5.o_2.C
                .h
                .f("SignalGeneratorImpl.generateSignals", e)
        }


        val cb = this.primary as ListenableFuture<*>?
        val tracker: bs0? =
            o5.j_2.r4(
                cb,
                this.secondary as bx?
            )
        if ((im.e.v() as Boolean) && tracker != null
        ) {
            val result = this.quaternary as yr0
            result.g(e)
            result.b(false)
            tracker.a(result)
            tracker.h()
        }
        val controller: uw =
            this.tertiary as uw? ?: return
        try {
            // Any message other than the unsupported-format one gets a prefix: "timeout" becomes
            // "Internal error. timeout", and a null message becomes "Internal error. null".
            if ("Unknown format is no longer supported." != signalLogging) {
                signalLogging = "Internal error. $signalLogging"
            }
            controller.w(signalLogging)
        } catch (e1: RemoteException) {
            h5.j_2.f(
                "",
                e1
            )
        }


    }

    companion object {
        /**
         * Builds a kind 3 instance and fills its queue from the stored string, all under the queue
         * lock.
         */
        @JvmStatic
        fun loadQueue(
            analyticsConsentHolder: SharedPreferences?,
            credentialsConsentHolder: ScheduledThreadPoolExecutor?
        ): MultiFactory {
            val rewardsMap =
                MultiFactory(analyticsConsentHolder, credentialsConsentHolder)
            val queue = rewardsMap.quaternary as ArrayDeque<String?>
            synchronized(queue) {
                queue.clear()
                val interactionEvents = (
                    rewardsMap.primary as SharedPreferences?
                    )!!
                    .getString(rewardsMap.secondary as String?, "")
                // The stored value is read only if it is non-empty and contains the separator; it
                // is then split on the separator as a regex, and empty pieces are skipped.
                // Example: "a,b," gives "a" and "b", while "a" alone loads nothing.
                if (!TextUtils.isEmpty(interactionEvents) && interactionEvents!!.contains(rewardsMap.tertiary as String)) {
                    val strings = interactionEvents
                        .split(Regex(rewardsMap.tertiary as String))
                    if (strings.isEmpty()) {
                        Log.e(
                            "FirebaseMessaging",
                            "Corrupted queue. Please check the queue contents and item separator provided"
                        )
                    }
                    val count = strings.size
                    var index = 0
                    while (index < count) {
                        val str = strings[index]
                        if (!TextUtils.isEmpty(str.toString())) {
                            queue.add(str.toString())
                        }
                        ++index
                    }
                }
                return rewardsMap
            }
        }
    }
}
