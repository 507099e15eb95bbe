// SuspendLambda and throwOnFailure are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package androidx.lifecycle

import actions.ActionAdapter
import android.database.Cursor
import app.backup.DispatchLambda
import blocking.DeferredCompletionBlock
import app.booking.Booking
import booking.BookingDaoTask
import app.booking.MultiFactory
import app.booking.WordRepository
import callbacks.RepositoryCallback
import com.google.android.gms.internal.ads.qw0
import com.google.android.gms.internal.ads.rw0
import com.google.android.gms.internal.ads.tw0
import com.google.android.gms.internal.ads.xn1
import app.backup.DispatchLambda as DialogDispatchLambda
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sd.k1
import settings.ServiceListHolder
import app.settings.ServicesSettingsFragment
import app.calendar.stats.BookingViewModel

/**
 * Several suspend lambda bodies merged into one class: [B] selects the body,
 * [D] and [C] hold the values it works on.
 */
class v_2 : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * B is fixed at construction and carried to every copy made by create, except that any kind
     * outside 0 to 14 becomes 15, which runs the else branch.
     */
    @JvmField
    val B: Int

    /**
     * D is captured when the lambda is built and is never reassigned, so every copy made by create
     * holds the same object.
     */
    @JvmField
    val D: Any?

    @JvmField
    var C: Any? = null

    /**
     * This constructor is used for kinds whose body takes its receiver from C. C stays null here
     * until create stores the invocation's first argument in it.
     */
    constructor(captured: Any?, completion: Continuation<*>?, kind: Int) :
        super(2, completion as Continuation<Any?>?) {
        B = kind
        D = captured
    }

    /**
     * Each call builds a new instance. Kinds 0 to 3, 7, 9 and 10 store value in C. Kinds 4 to 6
     * and 11 to 14 copy C and D as they are and ignore value. Kind 8 is rebuilt from its block and
     * then stores value in C.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val block = when (B) {
            0, 1, 2, 3, 7, 9, 10 -> v_2(D, completion, B).also { it.C = value }
            4, 5, 6, 11, 12, 13, 14 -> v_2(C, D, completion, B)
            8 -> v_2(D as Function2<*, *, *>, completion).also { it.C = value }
            else -> v_2(C, D, completion, 15)
        }
        return block as Continuation<Unit>
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // The new copy runs at once with a successful Unit result, so the throwOnFailure at the
        // head of each body passes on this path.
        return (create(scope, completion as Continuation<*>) as v_2).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (B) {
            0 -> {
                result.throwOnFailure()
                val scope = C as CoroutineScope
                val impl = D as LifecycleCoroutineScopeImpl
                val registry = impl.q
                // At or above INITIALIZED, the scope impl is handed to registry.a. Otherwise the
                // whole context of the scope is cancelled with no cause.
                if (registry.d >= u_2.INITIALIZED) {
                    registry.a(impl)
                } else {
                    scope.coroutineContext.cancel(null)
                }
                Unit
            }
            1 -> {
                result.throwOnFailure()
                // The body copies C through its builder, calls builder.b() before editing the map
                // from D(), removes the entry under key D, and returns the built tw0.
                val builder: xn1 = (C as tw0).r() as rw0
                Collections.unmodifiableMap((builder.y_3 as tw0).A())
                val key = D as String
                builder.b()
                (builder.y_3 as tw0).D().remove(key)
                builder.d() as tw0
            }
            2 -> {
                result.throwOnFailure()
                val builder: xn1 = (C as tw0).r() as rw0
                Collections.unmodifiableMap((builder.y_3 as tw0).A())
                // This works like kind 1, except that D is put into the map under the id returned
                // by entry.C().
                val entry = D as qw0
                val queryId = entry.C()
                builder.b()
                (builder.y_3 as tw0).D().put(queryId, entry)
                builder.d() as tw0
            }
            3 -> {
                result.throwOnFailure()
                // This line is reached only after throwOnFailure passes, so a failed result raises
                // its own exception instead of this one.
                throw NullPointerException()
            }
            4 -> {
                result.throwOnFailure()
                val viewModel = C as ServicesSettingsFragment
                val repository = D as WordRepository
                // Each flag is true when at least one row of word_table has a non-zero, non-null
                // value in that column. The twelve queries run one after another on the current
                // thread.
                viewModel.flag1 = countRows(repository.wordDao, "service_1") > 0
                viewModel.flag2 = countRows(repository.wordDao, "service_2") > 0
                viewModel.flag3 = countRows(repository.wordDao, "service_3") > 0
                viewModel.flag4 = countRows(repository.wordDao, "service_4") > 0
                viewModel.flag5 = countRows(repository.wordDao, "service_5") > 0
                viewModel.flag6 = countRows(repository.wordDao, "service_6") > 0
                viewModel.flag7 = countRows(repository.wordDao, "service_7") > 0
                viewModel.flag8 = countRows(repository.wordDao, "service_8") > 0
                viewModel.flag9 = countRows(repository.wordDao, "service_9") > 0
                viewModel.flag10 = countRows(repository.wordDao, "service_10") > 0
                viewModel.flag11 = countRows(repository.wordDao, "service_11") > 0
                viewModel.flag12 = countRows(repository.wordDao, "service_12") > 0
                Unit
            }
            5 -> {
                result.throwOnFailure()
                val repository = (C as BookingViewModel).repository
                val booking = D as Booking
                val task = BookingDaoTask(repository.wordDao, booking, 0)
                // The DAO task is wrapped in source qc.b_2. Its result goes through ActionAdapter
                // to RepositoryCallback, which wraps the repository, and from there into observer
                // qc.a_2.
                val source = qc.b_2(1, task)
                val ioScheduler: ic.c_2 = uc.f_2.a
                oc.a_2.a(ioScheduler, "scheduler is null")
                val mainScheduler: jc.e_2? = jc.b_2.a
                // The main scheduler is read from a holder that can be null, so it is checked
                // before any work is scheduled.
                if (mainScheduler == null) {
                    throw NullPointerException("scheduler == null")
                }
                val callback = RepositoryCallback(2, repository)
                val action = ActionAdapter(27, callback)
                val observer = qc.a_2(action)
                try {
                    val observeOnObserver: ic.d = qc.c_2(observer, mainScheduler)
                    try {
                        val subscribeOnObserver = qc.d(observeOnObserver, source)
                        observeOnObserver.c(subscribeOnObserver)
                        // subscribeOnObserver is first handed to observeOnObserver.c. Then
                        // ioScheduler.b schedules it, and the handle it returns is passed to
                        // nc.a_2.c together with subscribeOnObserver.y.
                        val disposable: kc.b_2 = ioScheduler.b(subscribeOnObserver)
                        val task2: kc.c_2 = subscribeOnObserver.y
                        nc.a_2.c(task2, disposable)
                        Unit
                    } catch (e: NullPointerException) {
                        throw e
                    } catch (e: Throwable) {
                        t9.b_2.V(e)
                        val failure = NullPointerException("subscribeActual failed")
                        failure.initCause(e)
                        throw failure
                    }
                } catch (e: NullPointerException) {
                    throw e
                } catch (e: Throwable) {
                    t9.b_2.V(e)
                    val failure = NullPointerException("subscribeActual failed")
                    failure.initCause(e)
                    throw failure
                }
            }
            6 -> {
                val continuation = D as CancellableContinuation<Any?>
                result.throwOnFailure()
                try {
                    // Whatever call() returns or throws is delivered to the waiting continuation,
                    // so exceptions from the callable do not escape this body.
                    continuation.resumeWith(Result.success((C as Callable<*>).call()))
                } catch (throwable: Throwable) {
                    continuation.resumeWith(Result.failure(throwable))
                }
                Unit
            }
            7 -> {
                result.throwOnFailure()
                val state = C as j1.g1_2
                // The result is true only when C is a j1.e_2 whose a is at most the a of D. For
                // example, 2 against 3 gives true, 4 against 3 gives false, and any other state
                // type gives false.
                state is j1.e_2 && state.a <= (D as j1.g1_2).a
            }
            8 -> {
                result.throwOnFailure()
                // The scope must carry an interceptor; otherwise the !! throws a
                // NullPointerException.
                val interceptor = (C as CoroutineScope).coroutineContext[ContinuationInterceptor]!!
                val deferred = CompletableDeferred<Any?>()
                val block = DeferredCompletionBlock(deferred, D as Function2<*, *, *>, null)
                // With UNDISPATCHED, the block that wraps deferred and D starts on the current
                // thread and runs until its first suspension.
                GlobalScope.launch(interceptor, CoroutineStart.UNDISPATCHED, block as suspend CoroutineScope.() -> Unit)
                // Keeps waiting for the result when the blocking wait is interrupted.
                while (!deferred.isCompleted) {
                    try {
                        // runBlocking on the same interceptor runs b_2, which is built with
                        // deferred and kind 6, and its value is returned directly from
                        // invokeSuspend.
                        return runBlocking(interceptor, b_2(deferred, null, 6) as suspend CoroutineScope.() -> Any?)
                    } catch (interrupted: InterruptedException) {
                        continue
                    }
                }
                // This is reached only if deferred completed between blocking attempts.
                // getCompleted then returns its value or throws its exception.
                deferred.getCompleted()
            }
            9 -> {
                result.throwOnFailure()
                // names holds the a of every key in C.a(). The result is true when D is the
                // m1.i_2.a set itself, compared by identity, or when some entry of D is absent
                // from names. For example, D {x, y} with names {x} gives true.
                val names = (C as n1.b_2).a().keys.map { it.a }
                val keysToMigrate = D as Set<String>
                keysToMigrate === m1.i_2.a || keysToMigrate.any { it !in names }
            }
            10 -> {
                result.throwOnFailure()
                val context = (C as CoroutineScope).coroutineContext
                val block = D as androidx.activity.e_2
                try {
                    val threadState = k1()
                    // The context must contain a Job, or an IllegalStateException is thrown.
                    // threadState is attached to that job through sd.v_2.p.
                    val job = context[Job]
                        ?: throw IllegalStateException("Current context doesn't contain Job in it: $context")
                    threadState.C = sd.v_2.p(job, true, threadState)
                    val updater = k1.D
                    // The loop spins on the atomic state in k1.D. A state of 0 is compare-and-set
                    // to 0 and leaves the loop, and 2 or 3 leave it directly. Any other value goes
                    // to k1.n, and then a NullPointerException is thrown.
                    while (true) {
                        val state = updater.get(threadState)
                        if (state != 0) {
                            if (state != 2 && state != 3) {
                                k1.n(state)
                                throw NullPointerException()
                            }
                            break
                        }
                        if (updater.compareAndSet(threadState, state, 0)) {
                            break
                        }
                    }
                    try {
                        block.a()
                    } finally {
                        // threadState.m() runs even when block.a() throws.
                        threadState.m()
                    }
                    Unit
                } catch (interrupted: InterruptedException) {
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(interrupted)
                }
            }
            11 -> {
                result.throwOnFailure()
                (C as DispatchLambda).showMessage((D as Exception).message)
                Unit
            }
            12 -> {
                result.throwOnFailure()
                val activity = C as DispatchLambda
                val message = D as String?
                activity.showMessage(message!!)
                Unit
            }
            13 -> {
                result.throwOnFailure()
                (C as ServiceListHolder).setServices(D as List<*>)
                Unit
            }
            14 -> {
                result.throwOnFailure()
                (C as DialogDispatchLambda).showMessage((D as Exception).message)
                Unit
            }
            else -> {
                result.throwOnFailure()
                (C as DialogDispatchLambda).showMessage((D as Exception).message)
                Unit
            }
        }
    }

    /**
     * This constructor stores first in C and second in D. create uses it to copy both values for
     * kinds 4 to 6 and 11 to 15.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<*>?, kind: Int) :
        super(2, completion as Continuation<Any?>?) {
        B = kind
        C = first
        D = second
    }

    /**
     * This constructor is for kind 8 only. The block goes to D, and create later stores the scope
     * in C.
     */
    constructor(block: Function2<*, *, *>, completion: Continuation<*>?) :
        super(2, completion as Continuation<Any?>?) {
        B = 8
        D = block
    }

    private fun countRows(dao: MultiFactory, column: String): Int {
        // The column name is placed straight into the SQL text, so rows where it is NULL or zero
        // are not counted. For column values 1, 0 and NULL, the count is 1.
        val query = i2.b0_2.a(0, "SELECT count($column) FROM word_table WHERE $column")
        val database = dao.database as i2.z_2
        // database.b() runs before the query is opened.
        database.b()
        val cursor: Cursor = r3.a_2.Q(database, query)
        try {
            // An empty cursor gives 0.
            return if (cursor.moveToFirst()) {
                cursor.getInt(0)
            } else {
                0
            }
        } finally {
            // The cursor and the query are released even when reading fails.
            cursor.close()
            query.e()
        }
    }
}
