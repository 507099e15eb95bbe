// Variants 0 (DataStore SharedPreferences migrations) and 1 (WorkManager's delegated constraint
// worker) cut from src/main/java/app/recovery/RecoverySuspendLambda.kt: library pieces that no
// job of the app reaches. The restore variants 2 and 3 stay in the build.
package app.recovery

import androidx.concurrent.futures.await
import androidx.datastore.migrations.SharedPreferencesMigration
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintUnsatisfiedException
import androidx.work.impl.workers.TAG
import androidx.work.impl.workers.awaitConstraintsNotMet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

    /**
     * Variant 0 carries the migrations and the list that collects their clean-up actions.
     */
    constructor(
        migrations: List<SharedPreferencesMigration<Any?>>,
        cleanUps: ArrayList<suspend () -> Unit>
    ) : this(0, migrations, cleanUps, null, null, null)

    constructor(worker: ListenableWorker, tracker: WorkConstraintsTracker, workSpec: WorkSpec) :
        this(1, worker, tracker, workSpec, null, null)

            /**
             * For variant 0, arg is the starting data. For variant 1, it is the coroutine scope
             * that runs the constraint watcher.
             */
            0 -> runMigrations(
                source as List<SharedPreferencesMigration<Any?>>,
                owner as ArrayList<suspend () -> Unit>,
                arg
            )
            1 -> runDelegatedWorker(
                arg as CoroutineScope,
                source as ListenableWorker,
                owner as WorkConstraintsTracker,
                extra as WorkSpec
            )

    /**
     * Each migration sees the data returned by the one before it. An empty list, or one where no
     * migration applies, returns startingData unchanged.
     */
    private suspend fun runMigrations(
        migrations: List<SharedPreferencesMigration<Any?>>,
        cleanUps: ArrayList<suspend () -> Unit>,
        startingData: Any?
    ): Any? {
        var data = startingData
        for (migration in migrations) {
            if (migration.shouldMigrate(data)) {
                // The clean-up is queued before migrate runs, so it stays registered even if
                // migrate throws.
                cleanUps.add { migration.cleanUp() }
                data = migration.migrate(data)
            }
        }
        return data
    }

    private suspend fun runDelegatedWorker(
        scope: CoroutineScope,
        worker: ListenableWorker,
        tracker: WorkConstraintsTracker,
        workSpec: WorkSpec
    ): ListenableWorker.Result {
        // -256 means that no stop reason has been recorded
        val stopReason = AtomicInteger(-256)
        // startWork begins the delegated work at once. In parallel, the launched job waits for the
        // constraints to become unmet, records the reason, then cancels the future.
        val future = worker.startWork()
        val trackingJob = scope.launch {
            stopReason.set(tracker.awaitConstraintsNotMet(workSpec))
            future.cancel(true)
        }
        try {
            return future.await()
        } catch (e: CancellationException) {
            Logger.get().debug(TAG, "Delegated worker ${worker.javaClass} was cancelled", e)
            // Cancellation becomes ConstraintUnsatisfiedException only when the future was
            // cancelled and a stop reason was recorded. Any other cancellation is rethrown
            // unchanged.
            val stopped = stopReason.get() != -256
            if (future.isCancelled && stopped) {
                throw ConstraintUnsatisfiedException(stopReason.get())
            }
            throw e
        } catch (e: Throwable) {
            Logger.get().debug(TAG, "Delegated worker ${worker.javaClass} threw exception in startWork.", e)
            throw e
        } finally {
            // The watcher job is cancelled on every exit path, so it never outlives the work it
            // guards.
            trackingJob.cancel()
        }
    }
