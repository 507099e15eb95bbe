package app.backup

import android.content.Context
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.credentials.playservices.controllers.ResponseUtils
import androidx.lifecycle.lifecycleScope
import com.torvenex.manicurecalendar.SettingsActivity
import com.torvenex.manicurecalendar.drive.background.BackupWorker
import com.google.api.services.drive.Drive
import e3.i0_2
import eb.t_2
import app.measurement.k3_2
import app.dialog.DialogContext
import app.dialog2.DateFormats
import app.backup.drive.DriveBackupClient
import app.settings.actions.AccountSyncCallback
import app.settings.actions.AccountNameCoroutine
import app.booking.MultiFactory
import backups.BackupDeleter
import coroutines.BackupCoroutine
import kd.l_2
import java.util.Date
import java.util.concurrent.Executor
import m3.n_2
import m3.o_2
import m3.v_2
import m3.w_2
import m3.x_2
import sd.b1
import sd.y_2
import ud.q_2
import wc.p_2

/**
 * One callback class shared by many call sites. The opcode picks the branch, first and second are
 * captured values, and arg is the value passed to e. Each branch casts to fixed types, so pairing
 * an opcode with the wrong values throws ClassCastException.
 */
class DispatchLambda(val first: Any?, val opcode: Int, val second: Any?) :
    l_2<Any?, Any?> {
    /**
     * Branches 0, 9 and 14 return their own result. All other branches fall through to the shared
     * p_2.a at the end.
     */
    override fun e(arg: Any?): Any? {
        when (opcode) {
            0 ->
                return ResponseUtils.Companion.`$r8$lambda$Y1y08ow1t71qyW_X_seA_tVzVBA`(
                    first as Executor,
                    second as u0.k_2,
                    arg as v0.e_2,
                )

            1 -> {
                val dialog = first as f.g
                val dialogContext = second as DialogContext
                val s = arg as String
                dialog.dismiss()
                Toast
                    .makeText(
                        dialogContext.context,
                        dialogContext.context.getString(com.torvenex.manicurecalendar.R.string.backup_created),
                        Toast.LENGTH_SHORT,
                    ).show()
            }

            2 -> {
                val dialog = first as f.g
                val holder = second as BackupDeleter
                val s = arg as String
                dialog.dismiss()
                // holder.host must be a Context, or the cast throws after the dialog is already
                // dismissed and no toast appears.
                val host = holder.host as Context
                Toast
                    .makeText(
                        host,
                        host.getString(com.torvenex.manicurecalendar.R.string.backup_delete_fail),
                        Toast.LENGTH_SHORT,
                    ).show()
            }

            3 -> {
                val tvStartDate = first as TextView
                val tvEndDate = second as TextView
                // dates must hold at least two Date entries, start first and end second. A shorter
                // list throws IndexOutOfBoundsException.
                val dates = arg as List<*>
                tvStartDate.text =
                    DateFormats.formatDateWithWeekday(dates[0] as Date)
                tvEndDate.text =
                    DateFormats.formatDateWithWeekday(dates[1] as Date)
                Log.d("TAG", "Query List: $dates")
            }

            4 -> {
                val job: b1 = first as y_2
                job.e(null)
                (second as q_2).i(arg as i3.c_2)
            }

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

            // Parameter 1 is the converted state and parameter 2 is the id taken from second. use
            // closes the statement even if F throws, and the return runs only after F has
            // executed.
            9 -> {
                val state = first as i0_2
                (arg as q2.a_2).K("UPDATE workspec SET state=? WHERE id=?").use { statement ->
                    statement.d(1, ha.t1_2.W(state))
                    statement.y(2, second as String)
                    statement.F()
                    return w3.b_2.m(arg)
                }
            }

            // This mirrors branch 9 but writes the output column, and it returns the shared p_2.a
            // instead of a value built from arg.
            10 -> {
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
                // cause is not read, so the runnable is removed the same way on normal completion
                // and on failure.
                val cause = arg as Throwable?
                handlerContext.z.removeCallbacks(runnable)
            }

            14 -> {
                val store = first as wa.h_2
                val key = second as String
                val preferences = arg as n1.b_2
                // The entry is written into preferences before store.h receives them together with
                // the key.
                preferences.d(wa.h_2.d_2, key)
                store.h(preferences, key)
                return null
            }

            15 -> {
                val context = first as Context
                val worker = second as BackupWorker
                val backupClient = arg as DriveBackupClient
                val backup = t_2(backupClient, context)
                // This catch only covers exceptions thrown by the launching call itself. Anything
                // thrown later inside BackupCoroutine is not logged here.
                try {
                    sd
                        .v_2
                        .q(
                            worker.scope,
                            zd.d.z,
                            null,
                            BackupCoroutine(backup, null, 9),
                            2,
                        )
                } catch (e: Exception) {
                    Log.d("TAG", "backup failed with message: ${e.message}")
                }
            }

            else -> {
                val factory = first as MultiFactory
                val callback = second as AccountSyncCallback
                val authResult = arg as w5.a_2
                // A Drive client is built only when authResult.C is null. Otherwise nothing is
                // created and callback is never invoked.
                if (authResult.C == null) {
                    val credentials =
                        l9.c_2.e(
                            l9.a_2(authResult.y),
                        )
                    val transport = d9.d()
                    val requestInitializer = k9.a_2(credentials)
                    val jsonFactory = g9.a_2.a
                    val build =
                        Drive
                            .Builder(transport, jsonFactory, requestInitializer)
                            .setApplicationName("appName")
                            .build()
                    factory.driveClient = DriveBackupClient(build)
                    sd.v_2.q(
                        (factory.activity as SettingsActivity).lifecycleScope,
                        zd.d.z,
                        null,
                        AccountNameCoroutine(factory, null, 2),
                        2,
                    )
                    // The client is read back from factory after the launch rather than taken from
                    // build. If the field is null at this point, callback is skipped.
                    val client = factory.driveClient as DriveBackupClient?
                    if (client != null) {
                        callback.e(client)
                    }
                }
            }
        }
        return p_2.a
    }
}
