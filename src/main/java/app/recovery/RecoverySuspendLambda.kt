/*
 * Restores the booking table and service settings from a JSON backup, either from text already in
 * hand or from a file downloaded through the backup repository's Drive client. invoke picks the
 * path from variant. Both paths parse the root object and deserialize "words" as bookings and
 * "services" as strings with a Gson that carries BackupTypeAdapterFactory. A backup with either
 * list missing, or with no bookings, is rejected before stored data is touched. Otherwise the
 * stored bookings are replaced, the settings are saved, a background repository refresh starts and
 * the outcome is reported on the main thread.
 */
package app.recovery

import android.content.Context
import com.torvenex.manicurecalendar.helpers.ScheduleHelper
import app.backup.BackupImporter
import app.backup.json.BackupTypeAdapterFactory
import app.booking.Booking
import app.booking.WordRepository
import app.backup.BackupRepository
import com.torvenex.manicurecalendar.ManicureCalendarApp
import com.google.api.services.drive.model.File
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bundles the two restore jobs behind one invoke(arg); variant picks the job and fixes how source
 * and owner are cast: 2 restores from backup text, any other from a Drive file.
 */
class RecoverySuspendLambda private constructor(
    private val variant: Int,
    private val source: Any?,
    private val owner: Any?,
    private val extra: Any?,
    private val onSuccess: (() -> Unit)?,
    private val onError: ((Exception) -> Unit)?
) {

    /**
     * This is the only public way to build an instance: extra is always null and both callbacks
     * are non-null, which the !! in invoke relies on.
     */
    constructor(
        source: Any?,
        owner: Any?,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit,
        variant: Int
    ) : this(variant, source, owner, null, onSuccess, onError)

    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(arg: Any?): Any? {
        // The casts run outside either try block, so a source or owner of the wrong type throws
        // ClassCastException to the caller instead of reaching onError.
        return when (variant) {
            // The restore variants ignore arg.
            2 -> restoreFromJson(source as String, owner as BackupImporter, onSuccess!!, onError!!)
            else -> restoreFromDrive(source as File, owner as BackupRepository, onSuccess!!, onError!!)
        }
    }

    private suspend fun restoreFromJson(
        json: String,
        importer: BackupImporter,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        try {
            // Malformed text, or a root that is not an object, throws here and lands in the catch,
            // so onError receives it.
            val root = JsonParser.parseString(json).asJsonObject
            val wordsJson = root.get("words")
            val servicesJson = root.get("services")
            val builder = GsonBuilder()
            builder.registerTypeAdapterFactory(BackupTypeAdapterFactory(0))
            val gson = builder.create()
            val wordsType = object : TypeToken<List<Booking>>() {}.type
            val servicesType = object : TypeToken<List<String>>() {}.type
            // A missing key gives a null element, Gson returns null for it, and the check below
            // turns that into an error.
            val words: List<Booking>? = gson.fromJson(wordsJson, wordsType)
            val services: List<String>? = gson.fromJson(servicesJson, servicesType)
            if (words == null || services == null) {
                throw Exception("Null point on recovery")
            }
            // Both checks run before deleteAll, so a rejected backup leaves the stored bookings
            // untouched; an empty services list is accepted.
            if (words.isEmpty()) {
                throw Exception("Null point on recovery")
            }
            // Clearing first makes the backup replace the table rather than merge with it.
            importer.repository.wordDao.deleteAll()
            importer.repository.wordDao.insertAll(words)
            val context: Context = importer.context
            WordRepository.saveServiceSettings(context, services)
            val app = context.applicationContext as ManicureCalendarApp
            val appRepository = app.repository
            val scheduleHelper = ScheduleHelper(context, 2)
            // The refresh runs in its own scope and is not awaited, so onSuccess can fire before
            // it finishes, and its failures never reach onError.
            CoroutineScope(Dispatchers.IO).launch {
                appRepository.refresh(scheduleHelper)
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
        backupRepository: BackupRepository,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        try {
            // Only the second element of the download result is parsed as the backup text.
            val downloaded = backupRepository.driveClient.downloadFile(file.id)
            val root = JsonParser.parseString(downloaded.second).asJsonObject
            val wordsJson = root.get("words")
            val servicesJson = root.get("services")
            val builder = GsonBuilder()
            // These are the same steps as restoreFromJson, except that the factory gets 1 instead
            // of 0.
            builder.registerTypeAdapterFactory(BackupTypeAdapterFactory(1))
            val gson = builder.create()
            val wordsType = object : TypeToken<List<Booking>>() {}.type
            val servicesType = object : TypeToken<List<String>>() {}.type
            val words: List<Booking>? = gson.fromJson(wordsJson, wordsType)
            val services: List<String>? = gson.fromJson(servicesJson, servicesType)
            if (words == null || services == null) {
                throw Exception("Null point on recovery")
            }
            if (words.isEmpty()) {
                throw Exception("Null point on recovery")
            }
            backupRepository.repository.wordDao.deleteAll()
            backupRepository.repository.wordDao.insertAll(words)
            val context: Context = backupRepository.context
            val app = context.applicationContext as ManicureCalendarApp
            val appRepository = app.repository
            val scheduleHelper = ScheduleHelper(context, 2)
            CoroutineScope(Dispatchers.IO).launch {
                appRepository.refresh(scheduleHelper)
            }
            withContext(Dispatchers.Main) {
                // Unlike the text path, settings are saved on the main thread after the refresh
                // has been launched; an exception here still reaches onError.
                WordRepository.saveServiceSettings(backupRepository.context, services)
                onSuccess()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                onError(e)
            }
        }
    }
}
