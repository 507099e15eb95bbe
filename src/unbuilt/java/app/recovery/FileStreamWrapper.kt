/*
 * Passes writes and flushes to a FileOutputStream while ignoring close, so code that closes the
 * wrapper leaves the stream open.
 */
package app.recovery

import java.io.FileOutputStream
import java.io.OutputStream

class FileStreamWrapper(val stream: FileOutputStream) : OutputStream() {
    override fun write(b: Int) {
        stream.write(b)
    }

    override fun write(b: ByteArray) {
        stream.write(b)
    }

    override fun write(bytes: ByteArray, off: Int, len: Int) {
        stream.write(bytes, off, len)
    }

    override fun flush() {
        stream.flush()
    }

    override fun close() {
        // Don't close the underlying stream here
    }
}
