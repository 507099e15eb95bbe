// Opcodes 0 (androidx.credentials ResponseUtils) and 4 to 14 (WorkManager DAO lambdas and
// UPDATE workspec statements, coroutines HandlerContext, DataStore) cut from
// src/main/java/app/backup/DispatchLambda.kt: library pieces that no job of the app reaches.
package app.backup

import androidx.credentials.playservices.controllers.ResponseUtils
import e3.i0_2
import app.measurement.k3_2
import java.util.concurrent.Executor
import m3.n_2
import m3.o_2
import m3.v_2
import m3.w_2
import m3.x_2
import sd.b1
import sd.y_2
import ud.q_2

            /**
             * Opcode 0 passes the Executor in first, second and arg straight to the ResponseUtils
             * companion function and returns whatever it gives back.
             */
            0 ->
                return ResponseUtils.Companion.`$r8$lambda$Y1y08ow1t71qyW_X_seA_tVzVBA`(
                    first as Executor,
                    second as u0.k_2,
                    arg as v0.e_2,
                )


            4 -> {
                // Case 4 calls e(null) on first, taken as the job type b1, and then hands arg to i
                // on second.
                val job: b1 = first as y_2
                job.e(null)
                (second as q_2).i(arg as i3.c_2)
            }

            /**
             * Cases 5 to 8, 11 and 12 share one shape: the b field of first receives arg and then
             * second, in that order; only the casts differ.
             */
            5 ->
                (first as m3.d).b.e(
                    arg as q2.a_2,
                    second as m3.a_2,
                )

            6 ->
                (first as m3.f_2).b.e(
                    arg as q2.a_2,
                    second as m3.e_2,
                )

            7 ->
                (first as m3.j_2).b.e(
                    arg as q2.a_2,
                    second as m3.h_2,
                )

            8 ->
                (first as o_2).b.e(
                    arg as q2.a_2,
                    second as n_2,
                )

            9 -> {
                // The state converted by ha.t1_2.W goes to position 1 and the id string to
                // position 2, matching the order of the ? marks in the SQL; use closes the
                // statement even on the early return of w3.b_2.m(arg).
                val state = first as i0_2
                (arg as q2.a_2).K("UPDATE workspec SET state=? WHERE id=?").use { statement ->
                    statement.d(1, ha.t1_2.W(state))
                    statement.y(2, second as String)
                    statement.F()
                    return w3.b_2.m(arg)
                }
            }

            10 -> {
                // Case 10 follows the same pattern for the output column but returns nothing from
                // inside the block.
                val output = first as e3.j_2
                (arg as q2.a_2).K("UPDATE workspec SET output=? WHERE id=?").use { statement ->
                    statement.f(1, ha.t1_2.Z(output))
                    statement.y(2, second as String)
                    statement.F()
                }
            }

            11 ->
                (first as v_2).b.e(
                    arg as q2.a_2,
                    second as m3.q_2,
                )

            12 -> (first as x_2).b.e(arg as q2.a_2, second as w_2)
            13 -> {
                val handlerContext = first as td.c_2
                val runnable = second as k3_2
                val cause = arg as Throwable?
                handlerContext.z.removeCallbacks(runnable)
            }

            14 -> {
                // Case 14 calls d on the preferences with wa.h_2.d_2 and the key before both go to
                // the store's h, and then returns null.
                val store = first as wa.h_2
                val key = second as String
                val preferences = arg as n1.b_2
                preferences.d(wa.h_2.d_2, key)
                store.h(preferences, key)
                return null
            }
