package app.backup.drive

import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.About
import com.google.api.services.drive.model.File
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class DriveBackupClient(val drive: Drive) {

    /**
     * Creates a new text file in Google Drive under the app's folder.
     * @return The ID of the created file.
     */
    @Throws(IOException::class)
    fun createFile(): String {
        // Files in appDataFolder are stored in the app's private Drive area.
        val fileMetadata = File()
            .setParents(listOf("appDataFolder"))
            .setMimeType("text/plain")
            .setName("file_name_without_content")

        // A null from execute becomes an IOException, so callers only ever get a non-null ID.
        val file = drive.files().create(fileMetadata).execute()
            ?: throw IOException("Null result when requesting file creation.")

        return file.id
    }

    /**
     * Updates the name and content of a specific file in Google Drive.
     * @param fileId The unique ID of the file to be updated.
     * @param name The new name for the file.
     * @param content The new text content for the file.
     */
    fun writeBackupFile(fileId: String, name: String, content: String?) {
        val metadata = File().setName(name)
        val contentStream = ByteArrayContent.fromString("text/plain", content)
        drive.files().update(fileId, metadata, contentStream).execute()
    }

    /**
     * Downloads and reads the text from a specific file in Google Drive.
     * @param fileId The unique ID of the file to read.
     * @return The file's name and its text content.
     */
    @Throws(IOException::class)
    fun downloadFile(fileId: String): Pair<String, String> {
        // This takes two requests: one for the metadata name and one for the raw media content.
        val name = drive.files().get(fileId).execute().name
        val content = drive.files().get(fileId).executeMediaAsInputStream().use { inputStream ->
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                buildString {
                    // Lines are joined with no separator, so line breaks in the file are not kept.
                    var line = reader.readLine()
                    while (line != null) {
                        append(line)
                        line = reader.readLine()
                    }
                }
            }
        }
        return Pair(name, content)
    }

    /**
     * The Drive execute calls block, so they run on the IO dispatcher and are awaited from the
     * caller.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    suspend fun getAccountNameAsync(): String = scope.async { // Performed on the background dispatcher
        try {
            val userInfo: About? = drive.about().get().setFields("user").execute()
            val gson = Gson()
            val json: JsonObject = JsonParser.parseString(gson.toJson(userInfo)).asJsonObject
            val userObject = json.getAsJsonObject("user")
            // toString on a JSON string primitive keeps its quotes, so "\"x\"" comes out as "x"
            // only after the replace.
            val email = userObject.getAsJsonPrimitive("emailAddress").toString()
            email.replace("\"", "")
        } catch (e: Exception) {
            "Google Drive"
        }
    }.await()
    suspend fun getUserInfoAsync(): String {
         return scope.async { // Performed on the background dispatcher
            try {
                val userInfo = drive.About().get().setFields("user").execute()

                val userJson = Gson()
                    .toJson(userInfo)

                val json: JsonObject = JsonParser.parseString(userJson).asJsonObject

                val email = json.getAsJsonObject("user").getAsJsonPrimitive("emailAddress").toString()
                email.replace("\"", "")
            } catch (e: Exception) {
                "Google Drive"
            }
        }.await()
    }

    fun getAccountEmail(): String? {
        // This blocks the calling thread. On failure it returns the "Google Drive" label, never
        // null.
        return try {
            val userInfo = drive.About().get().setFields("user").execute()

            val userJson = Gson()
                .toJson(userInfo)

            val json: JsonObject = JsonParser.parseString(userJson).asJsonObject
            val email = json.getAsJsonObject("user").getAsJsonPrimitive("emailAddress").toString()
            email.replace("\"", "")
        } catch (e: Exception) {
            "Google Drive"
        }
    }

    /** The backup files in the app's Drive folder. */
    fun listFiles(): List<File> =
        drive.files().list().setSpaces("appDataFolder").execute().files

    fun deleteFile(fileId: String) {
        drive.files().delete(fileId).execute()
    }

    companion object {
        /**
         * The Drive root URL. The start command and the tests set the property to the local
         * Drive server (stubs.drive.LocalDriveServer.rootUrl()).
         */
        fun rootUrl(): String = System.getProperty("drive.root_url", Drive.DEFAULT_ROOT_URL)
    }
}
