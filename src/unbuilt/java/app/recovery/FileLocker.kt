/*
 * Takes an exclusive lock over a whole file stream, retrying with doubling waits while the attempt
 * reports a deadlock and rethrowing any other IOException.
 */
package app.recovery

import kotlinx.coroutines.delay
import java.io.FileOutputStream
import java.io.IOException

object FileLocker {
    suspend fun lockWithRetry(stream: FileOutputStream): java.nio.channels.FileLock {
        var delayTime = 10L
        val maxDelay = 60000L

        // Waits are 10, 20, … 40960 ms; after the 13th, delayTime becomes 81920 and one last
        // unguarded attempt follows.
        while (maxDelay >= delayTime) {
            try {
                return stream.channel.lock(0L, Long.MAX_VALUE, false)
            } catch (e: IOException) {
                if (e.message?.contains("Resource deadlock would occur") == true) {
                    delay(delayTime)
                    delayTime *= 2
                } else {
                    throw e
                }
            }
        }

        return stream.channel.lock(0L, Long.MAX_VALUE, false)
    }
}
