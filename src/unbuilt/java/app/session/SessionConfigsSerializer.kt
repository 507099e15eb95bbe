/*
 * Converts SessionConfigs to and from UTF-8 JSON. a returns an all-null default, b encodes a value
 * and writes its bytes to the output, and c decodes a stream's contents back into a value.
 */
package app.session

import e3.k0
import app.recovery.b1
import app.recovery.c_2
import app.recovery.i1
import java.io.FileInputStream
import kotlinx.serialization.json.Json

object SessionConfigsSerializer : b1 {

    val defaultConfigs = SessionConfigs(
        sessionsEnabled = null,
        sessionSamplingRate = null,
        sessionTimeoutSeconds = null,
        cacheDurationSeconds = null,
        cacheUpdatedTimeSeconds = null,
    )

    override fun a(): Any {
        return defaultConfigs
    }

    override fun b(configs: Any, output: i1) {
        // Passing anything other than SessionConfigs fails at this cast with a ClassCastException
        // before any bytes are written.
        val value = (configs as SessionConfigs)
        val string = Json.encodeToString(SessionConfigs.serializer(), value)
        output.write(string.toByteArray(Charsets.UTF_8))
    }

    @Suppress("TooGenericExceptionCaught")
    override fun c(inputStream: FileInputStream): Any {
        try {
            return Json.decodeFromString(
                SessionConfigs.serializer(),
                k0.F(inputStream).toString(Charsets.UTF_8),
            )
        } catch (exception: Exception) {
            // Any failure, whether from reading the stream or from malformed JSON, is rethrown as
            // c_2 with the original exception passed along.
            throw c_2("Cannot parse session configs", exception)
        }
    }
}
