package backup

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.backup.json.BackupExclusionStrategy
import app.backup.json.BackupTypeAdapterFactory
import app.booking.WordRepository
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Local backup export: writes {"words": [bookings], "services": [12 names]}, the form the Drive
 * backup uses, to a file in the cache folder and gives its FileProvider Uri for sharing.
 */
class BackupHelper(val context: Context, val repository: WordRepository) {

    suspend fun run(): Uri = withContext(Dispatchers.IO) {
        val gson = GsonBuilder().addSerializationExclusionStrategy(BackupExclusionStrategy(0))
            .registerTypeAdapterFactory(BackupTypeAdapterFactory(0)).create()
        val backupData = JsonObject().apply {
            add("words", gson.toJsonTree(repository.getAllWords()))
            add("services", gson.toJsonTree(WordRepository.getServiceSettings(context)))
        }
        val file = File(context.cacheDir, "backup.json")
        file.writeText(gson.toJson(backupData))
        FileProvider.getUriForFile(context, "com.torvenex.manicurecalendar.fileprovider", file)
    }
}
