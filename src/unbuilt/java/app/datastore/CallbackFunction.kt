/*
 * Runs one of three one-argument callbacks, chosen by kind, using owner and other as captured
 * values. Kind 0 settles an observer in one of three ways: cancellation, failure, or passing it a
 * value read from other. Kind 1 acts only when the string argument equals the owner file's name.
 * Any other kind reports the error to owner, then drains pending entries from a transaction and
 * fails each one. Every branch returns p_2.a.
 */
package app.datastore

import coroutines.context.i_2
import androidx.lifecycle.b1
import androidx.lifecycle.c_2
import eb.t_2
import app.recovery.q0_2
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import sd.o_2
import sd.v_2
import sd.y_2
import u.h_2
import ud.e_2
import ud.q_2
import wc.p_2

class CallbackFunction(val owner: Any?, val kind: Int, val other: Any?) :
    Lambda<Any?>(1),
    kd.l_2<Any?, Any?> {
    override fun e(arg: Any?): Any {
        when (kind) {
            0 -> {
                // A null argument means success, a CancellationException means cancellation, and
                // any other throwable is passed on as a failure.
                val error = arg as Throwable?
                val observer = this.owner as h_2
                if (error != null) {
                    if (error is CancellationException) {
                        observer.d = true
                        val runnableFuture = observer.b
                        // Fields a, b and c are cleared only when cancel(true) returns true. The
                        // flag d is set either way.
                        if (runnableFuture != null && runnableFuture.y.cancel(true)) {
                            observer.a = null
                            observer.b = null
                            observer.c = null
                        }
                    } else {
                        observer.b(error)
                    }
                } else {
                    val v: Any? = (this.other as y_2).B()
                    observer.a(v)
                }
                return p_2.a
            }

            1 -> {
                val path = arg as String?
                val canonical = (owner as File).name == path
                val instance = p_2.a
                if (canonical) {
                    val access = other as q_2
                    val pendingInstances = access.A.i(instance)

                    if (pendingInstances is ud.k_2) {
                        (
                                v_2
                                    .u(
                                        i_2.q,
                                        c_2(access, null, 21),
                                    ) as ud.l_2
                                ).a
                    }
                }
                return instance
            }

            else -> {
                val error = arg as Throwable?
                (this.owner as b1).e(error)
                val transaction = (this.other as t_2).A as e_2
                transaction.j(error, false)
                // The loop ends when h() yields null or a ud.k_2, which is treated as null. Each
                // q0_2 entry is completed with the cause.
                do {
                    var handler = transaction.h()
                    if (handler is ud.k_2) {
                        handler = null
                    }
                    val target = handler as q0_2?
                    if (target != null) {
                        val values = target.b
                        // When no error is given, a new CancellationException is created so that
                        // every pending entry still receives a failure cause.
                        val cause =
                            error
                                ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        values.O(o_2(cause, false))
                    }
                } while (target != null)
                return p_2.a
            }
        }
    }
}
