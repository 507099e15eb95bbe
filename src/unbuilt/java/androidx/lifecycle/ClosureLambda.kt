/*
 * Packs several one-argument callbacks into one function object. The kind, fixed at construction,
 * decides how the argument and the captured delegate are cast and used. Any kind other than 0, 1
 * or 2 falls to the last branch.
 */
package androidx.lifecycle

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.jvm.internal.Lambda

class ClosureLambda(@JvmField val kind: Int, @JvmField val delegate: Any?) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                (delegate as k0).k(p0)
                return Unit
            }
            1 -> {
                // The cause may be null. It is forwarded only when present, and the value is
                // closed only if it was already initialized, so this path never creates it just to
                // close it.
                val cause = p0 as Throwable?
                val _this = delegate as j1.e0_2
                val fd = _this.j
                if (cause != null) {
                    _this.h.d(j1.o0_2(cause))
                }
                if (fd.isInitialized()) {
                    (fd.value as j1.l0_2).close()
                }

                return Unit
            }
            2 -> {
                val p1 = p0 as File
                val _this = delegate as CoroutineScope
                return j1.w0_2(_this.coroutineContext, p1)
            }
            else -> {
                // This branch ignores the argument and cancels the future without interrupting a
                // task that is already running.
                val throwable = p0 as Throwable?
                (delegate as ListenableFuture<*>).cancel(false)
                return Unit
            }
        }
    }
}
