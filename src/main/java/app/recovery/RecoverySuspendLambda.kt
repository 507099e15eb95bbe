package app.recovery

import android.content.Context
import androidx.concurrent.futures.await
import androidx.datastore.migrations.SharedPreferencesMigration
import androidx.emoji2.text.n_2
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintUnsatisfiedException
import androidx.work.impl.workers.TAG
import androidx.work.impl.workers.awaitConstraintsNotMet
import app.backup.RecoveryManager
import app.data.Service
import app.data.Word
import app.drive.DriveRecoveryManager
import app.json.RecoveryAdapterFactory
import app.json.RecoveryTypeAdapterFactory
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.google.api.services.drive.model.File
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Bundles four suspend jobs behind one invoke(arg); variant picks the job and fixes how source,
 * owner and extra are cast. onSuccess and onError must be non-null for variants 2 and up.
 */
class RecoverySuspendLambda private constructor(
    private val variant: Int,
    private val source: Any?,
    private val owner: Any?,
    private val extra: Any?,
    private val onSuccess: (() -> Unit)?,
    private val onError: ((Exception) -> Unit)?
) {

    constructor(
        migrations: List<SharedPreferencesMigration<Any?>>,
        cleanUps: ArrayList<suspend () -> Unit>
    ) : this(0, migrations, cleanUps, null, null, null)

    constructor(worker: ListenableWorker, tracker: WorkConstraintsTracker, workSpec: WorkSpec) :
        this(1, worker, tracker, workSpec, null, null)

    constructor(
        source: Any?,
        owner: Any?,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        variant: Int
    ) : this(variant, source, owner, null, onSuccess, onError)

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(arg: Any?): Any? {
        return when (variant) {
            // Variant 0 takes arg as the starting data; the other restore variants ignore arg.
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
            2 -> restoreFromJson(source as String, owner as RecoveryManager, onSuccess!!, onError!!)
            else -> restoreFromDrive(source as File, owner as DriveRecoveryManager, onSuccess!!, onError!!)
        }
    }

    private suspend fun runMigrations(
        migrations: List<SharedPreferencesMigration<Any?>>,
        cleanUps: ArrayList<suspend () -> Unit>,
        startingData: Any?
    ): Any? {
        var data = startingData
        for (migration in migrations) {
            // Each migration sees the data returned by the one before it, so list order matters.
            if (migration.shouldMigrate(data)) {
                // The cleanup is queued before migrate runs, so a migration that throws still has
                // its cleanup in the list.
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
        val future = worker.startWork()
        // Stores the stop reason before cancelling the future, so the catch block finds it once
        // await fails.
        val trackingJob = scope.launch {
            stopReason.set(tracker.awaitConstraintsNotMet(workSpec))
            future.cancel(true)
        }
        try {
            return future.await()
        } catch (e: CancellationException) {
            Logger.get().debug(TAG, "Delegated worker ${worker.javaClass} was cancelled", e)
            val stopped = stopReason.get() != -256
            // Reports a constraint stop only when this job both cancelled the future and recorded
            // a reason; any other cancellation is rethrown unchanged.
            if (future.isCancelled && stopped) {
                throw ConstraintUnsatisfiedException(stopReason.get())
            }
            throw e
        } catch (e: Throwable) {
            Logger.get().debug(TAG, "Delegated worker ${worker.javaClass} threw exception in startWork.", e)
            throw e
        } finally {
            // Stops the tracking job whether the work succeeded, failed or was cancelled, so it
            // cannot cancel a finished future.
            trackingJob.cancel()
        }
    }

    private suspend fun restoreFromJson(
        json: String,
        manager: RecoveryManager,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        try {
            val root = JsonParser.parseString(json).asJsonObject
            val wordsJson = root.get("words")
            val servicesJson = root.get("services")
            val builder = GsonBuilder()
            builder.registerTypeAdapterFactory(RecoveryAdapterFactory(0))
            builder.registerTypeAdapterFactory(RecoveryTypeAdapterFactory(0))
            val gson = builder.create()
            val wordsType = object : TypeToken<List<Word>>() {}.type
            val servicesType = object : TypeToken<List<Service>>() {}.type
            // A missing "words" or "services" key gives a null element, and fromJson then returns
            // null, which the check below rejects.
            val words: List<Word>? = gson.fromJson(wordsJson, wordsType)
            val services: List<Service>? = gson.fromJson(servicesJson, servicesType)
            if (words == null || services == null) {
                throw Exception("Null point on recovery")
            }
            // All checks run before deleteAll, so bad or empty input leaves the stored words
            // untouched.
            if (words.isEmpty()) {
                throw Exception("Null point on recovery")
            }
            manager.repository.wordDao.deleteAll()
            manager.repository.wordDao.insertAll(words)
            val context: Context = manager.context
            manager.repository.saveServices(context, services)
            val app = context.applicationContext as ManicureCalendarApp
            val appRepository = app.repository
            val listener = n_2(context, 2)
            // The refresh is not awaited, so onSuccess can run before it finishes. Its failures do
            // not reach onError.
            CoroutineScope(Dispatchers.IO).launch {
                appRepository.refresh(listener)
            }
            withContext(Dispatchers.Main) {
                onSuccess()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(e)
            }
        }
    }

    private suspend fun restoreFromDrive(
        file: File,
        manager: DriveRecoveryManager,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        try {
            val downloaded = manager.driveClient.downloadFile(file.id)
            // Parses the second element of the downloaded pair as the backup text.
            val root = JsonParser.parseString((downloaded.second as String).toString()).asJsonObject
            val wordsJson = root.get("words")
            val servicesJson = root.get("services")
            val builder = GsonBuilder()
            builder.registerTypeAdapterFactory(RecoveryAdapterFactory(1))
            builder.registerTypeAdapterFactory(RecoveryTypeAdapterFactory(1))
            val gson = builder.create()
            val wordsType = object : TypeToken<List<Word>>() {}.type
            val servicesType = object : TypeToken<List<Service>>() {}.type
            val words: List<Word>? = gson.fromJson(wordsJson, wordsType)
            val services: List<Service>? = gson.fromJson(servicesJson, servicesType)
            if (words == null || services == null) {
                throw Exception("Null point on recovery")
            }
            if (words.isEmpty()) {
                throw Exception("Null point on recovery")
            }
            manager.repository.wordDao.deleteAll()
            manager.repository.wordDao.insertAll(words)
            val context: Context = manager.context
            val app = context.applicationContext as ManicureCalendarApp
            val appRepository = app.repository
            val listener = n_2(context, 2)
            CoroutineScope(Dispatchers.IO).launch {
                appRepository.refresh(listener)
            }
            withContext(Dispatchers.Main) {
                // Unlike the JSON path, services are saved on the main dispatcher here, after the
                // refresh has been launched.
                manager.repository.saveServices(manager.context, services)
                onSuccess()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(e)
            }
        }
    }
}
