/*
 * Builds main-thread handlers whose messages are marked asynchronous.
 */
package mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import ha.t1_2
import wc.h_2

object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Tries to build a handler on the main looper; a failure is caught and the result is not kept.
        val main: Any =
            try {
                // An exception thrown while creating the handler, reflective failures on newer
                // releases included, is caught and passed to t1_2.h.
                MainHandler(createHandler(Looper.getMainLooper()), false)
            } catch (e: Throwable) {
                t1_2.h(e)
            }
        val mainHandler = (if (main is h_2) null else main) as MainHandler?
    }

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        // From API 28, createAsync is called by reflection on the static method, so null is the
        // receiver.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        return try {
            // Older releases reach the Looper, Callback, boolean constructor by reflection. The
            // primitive boolean type is needed for the lookup to match. true requests async
            // messages.
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // The constructor is missing, so a plain handler with normal message ordering is used.
            Handler(looper)
        }
    }
}
