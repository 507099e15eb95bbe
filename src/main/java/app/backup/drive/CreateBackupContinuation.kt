package app.backup.drive

import android.content.Context
import android.util.Log
import app.backup.DispatchLambda
import app.backup.json.BackupExclusionStrategy
import app.backup.json.BackupTypeAdapterFactory
import app.booking.WordRepository
import app.dialog.DateFormats
import helpers.PriceHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

suspend fun createBackup(
    repository: WordRepository, context: Context, driveClient: DriveBackupClient, onSuccess: DispatchLambda?, onFailure: (() -> Unit)?
) {
    // Any failure in reading, serialising or uploading ends in onFailure, and nothing is
    // rethrown. BackupWorker passes no callbacks.
    try {
        // Get the data
        val words = repository.getAllWords()
        val services = WordRepository.getServiceSettings(context)

        // The same Gson instance, with its exclusion strategy and adapters, serialises both lists
        // so they follow one set of rules.
        val gson: Gson =
            GsonBuilder().addSerializationExclusionStrategy(BackupExclusionStrategy(1))
                .registerTypeAdapterFactory(BackupTypeAdapterFactory(1)).create()
        val jsonWords = gson.toJson(words)
        val jsonServices = gson.toJson(services)
        // Reparsing turns the two strings into JSON trees, so the backup nests them as objects,
        // {"words": [...], "services": [...]}, and does not store escaped strings.
        val backupData = JsonObject().apply {
            add("words", JsonParser.parseString(jsonWords))
            add("services", JsonParser.parseString(jsonServices))
        }
        val backupJson = gson.toJson(backupData)
        Log.d("TAG", "createBackup: $backupJson")
        val title = PriceHelper.backupTitle()
        // Upload the file to Google Drive
        val fileId = driveClient.createFile()
        // The stored name is the backup title, " - ", then the formatted current date.
        driveClient.writeBackupFile(fileId, title + " - " + DateFormats.dateFormat.format(Date(System.currentTimeMillis())), backupJson)
        // Report the finished backup on the main thread
        withContext(Dispatchers.Main) { onSuccess?.invoke(backupJson) }
    } catch (e: Exception) {
        // Report the failure on the main thread
        withContext(Dispatchers.Main) { onFailure?.invoke() }
    }
}
