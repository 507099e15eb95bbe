/*
 * Decodes and encodes values with ce.a_2 serializers. decode parses through oe1 and then requires
 * that only whitespace follows the value. encode writes into a char buffer taken from a
 * synchronized pool and calls result.j() in a finally block.
 */
package serialization.json

import androidx.datastore.preferences.protobuf.i_2
import com.google.android.gms.internal.ads.gs0
import com.google.android.gms.internal.ads.oe1
import com.google.android.gms.internal.ads.oh0
import d9.c_2
import f2.b_2
import ie.g
import q3.n_2
import xc.h_2

class JsonFormat {
    val configuration: gs0 = gs0(3)
    val serializersModule: g7.z_2 = je.a_2.a
    val bufferPool: d3.j_2 = d3.j_2(26)

    fun decode(deserializer: ce.a_2, string: String): Any? {
        val jsonTreeReader = c_2(string)
        val result = oe1(this, ie.j_2.OBJ, jsonTreeReader, deserializer.c()).n(deserializer)
        // Skip trailing whitespace; anything else left after the value is an error
        val source = jsonTreeReader.f as String
        var position = jsonTreeReader.b
        var tokenClass: Byte = 10
        while (true) {
            // A position of -1 counts as the end of input.
            if (position == -1 || position >= source.length) {
                jsonTreeReader.b = source.length
                break
            }
            val next = position + 1
            val ch = source[position]
            if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
                jsonTreeReader.b = next
                tokenClass = g.b(ch)
                break
            }
            position = next
        }
        if (tokenClass != 10.toByte()) {
            jsonTreeReader.k("Expected EOF after parsing, but had ${string[jsonTreeReader.b - 1]} instead")
        }
        return result
    }

    fun encode(serializer: ce.a_2, value: Any?): String {
        val result = n_2(15, 0.toByte())
        val pool: i_2 = ie.b_2.c
        var buffer: CharArray? = null
        // Reuse a pooled char buffer when one is available
        synchronized(pool) {
            val buffers = pool.b as h_2
            // The lock covers both removing a buffer and lowering pool.a by its size, so no thread
            // sees one change without the other.
            val taken = (if (buffers.isEmpty()) null else buffers.removeLast()) as CharArray?
            if (taken != null) {
                pool.a -= taken.size
                buffer = taken
            }
        }
        // When the pool is empty, a fresh 128-char array is used.
        result.z = buffer ?: CharArray(128)
        try {
            val modeReuseCache = arrayOfNulls<b_2>(ie.j_2.E.b())
            val encoder = oh0(result, 0.toByte())
            val composer = b_2(encoder, this, ie.j_2.OBJ, modeReuseCache)
            composer.i(serializer, value)
            // The string is built before the finally block runs result.j().
            return result.toString()
        } finally {
            result.j()
        }
    }

    companion object {
        @JvmField
        val Default = JsonFormat()
    }
}
