// Kinds 0 (a kotlinx.coroutines internal), 1 to 7 (androidx.credentials controllers), 8
// (kotlinx-serialization descriptor), 9 to 13, 15 and 16 (Room, Firebase Sessions DataStore,
// WorkManager WorkSpecDao, collections) cut from src/main/java/dispatch/DispatchFunction.kt:
// library pieces that no job of the app reaches.
package dispatch

import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import java.util.Collections

    /**
     * Makes a kind-0 instance around target; the owner argument is not passed on, so nothing of it
     * is kept.
     */
    constructor(target: ae.e_2, owner: ae.d) : this(0, target)


        /**
         * Kinds 1 to 7 each cast target to one controller class and p1 to the type its static
         * method takes, then return that method's result; a target or argument of the wrong type
         * fails with ClassCastException before the call.
         */
        1 -> CredentialProviderBeginSignInController.`$r8$lambda$n7aSE3U_rjxKeAFoZqoUaZPIb7o`(target as CredentialProviderBeginSignInController,p1 as v0.e_2)
        2 -> CredentialProviderCreatePasswordController.`$r8$lambda$ZDcjyBeBdr5__IwZB_yDEoQsuUU`(target as CredentialProviderCreatePasswordController,p1 as v0.c_2)
        3 -> CredentialProviderCreatePublicKeyCredentialController.`$r8$lambda$hFe_9y1VyKDgbIJEMfGGnLnEIuE`(target as CredentialProviderCreatePublicKeyCredentialController,p1 as v0.c_2)
        4 ->CredentialProviderGetSignInIntentController.`$r8$lambda$jsxFV4hfKXuy2KU6J4DRhMGwtcM`(target as CredentialProviderGetSignInIntentController,p1 as v0.e_2)
        5 ->CreateDigitalCredentialController.`$r8$lambda$NdEOl_joMLAMc5d7oW9mmtxBZxM`(target as CreateDigitalCredentialController,p1 as v0.c_2)
        6 -> CreatePasswordCredentialController.`$r8$lambda$WH6ECyYb6jc96HjwWqEpztpN57k`(target as CreatePasswordCredentialController,p1 as v0.c_2)
        7 -> CreatePublicKeyCredentialController.`$r8$lambda$TIoKY2xikd5hwSIbqw_Kayv1nqw`(target as CreatePublicKeyCredentialController,p1 as v0.c_2)
        8 -> {
            val descriptor = target as ge.n_2
            val index = p1 as Int
            // Joins descriptor.e[index] and descriptor.i(index).b() with a colon and a space, so
            // index 2 gives e[2] + ": " + that text; an index outside e throws.
            descriptor.e[index] + ": " + descriptor.i(index).b()
        }
        /**
         * An assignment is not an expression in Kotlin, so the block ends with Unit to give this
         * branch a value.
         */
        9 ->{ (target as g5.i_2).g = p1 as r2.a_2
        Unit
        }
        10 -> (target as i2.z_2).g(p1 as i2.d)
        11 -> {
            // The exception is logged at warning level first; the branch's result is the new
            // ib.h0_2 object.
            Log.w("FirebaseSessions", "CorruptionException in session data DataStore", p1 as j1.c_2)
            ib.h0_2(
                (target as ib.i0_2).a.a(null),
                null,
                null
            )
        }
        12 -> {
            val dao = target as m3.v_2
            val connection = p1 as q2.a_2
            // Selects 23 columns of each workspec row whose id is listed in worktag under the
            // bound tag; the indexes read below, 0 to 22, follow this SELECT list.
            val statement = connection.K("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN\n            (SELECT work_spec_id FROM worktag WHERE tag=?)")
            try {
                // Parameters are numbered from 1, while result columns are read from 0.
                statement.y(1, "backup")
                val tagsById = s.e_2<String, ArrayList<String>>(0)
                val progressById = s.e_2<String, ArrayList<e3.j_2>>(0)
                // First pass only collects the ids for the tag and progress relations
                while (statement.F()) {
                    val tagKey = statement.k(0)
                    // The check leaves one list per work id even if an id comes back twice.
                    if (!tagsById.containsKey(tagKey)) {
                        tagsById[tagKey] = ArrayList()
                    }
                    val progressKey = statement.k(0)
                    if (!progressById.containsKey(progressKey)) {
                        progressById[progressKey] = ArrayList()
                    }
                }
                // Rewinds the statement so the second loop reads the same rows again from the
                // first.
                statement.reset()
                // Both maps hold a key for every returned id before dao.b and dao.a get them with
                // the same connection; the second pass reads the lists back by id.
                dao.b(connection, tagsById)
                dao.a(connection, progressById)
                val list = ArrayList<m3.p_2>()
                while (statement.F()) {
                    val workId = statement.k(0)
                    val state = ha.t1_2.K(statement.getLong(1).toInt())
                    val output = ha.t1_2.l(statement.getBlob(2))
                    val runAttemptCount = statement.getLong(3).toInt()
                    val generation = statement.getLong(4).toInt()
                    // Columns are read out of SELECT order, with 14 to 22 before 5 to 13, so each
                    // index must still match its name: 14 is initial_delay, 22 is stop_reason.
                    val initialDelay = statement.getLong(14)
                    val intervalDuration = statement.getLong(15)
                    val flexDuration = statement.getLong(16)
                    val backoffPolicy = ha.t1_2.H(statement.getLong(17).toInt())
                    val backoffDelayDuration = statement.getLong(18)
                    val lastEnqueueTime = statement.getLong(19)
                    val periodCount = statement.getLong(20).toInt()
                    val nextScheduleTimeOverride = statement.getLong(21)
                    val stopReason = statement.getLong(22).toInt()
                    val networkType = ha.t1_2.I(statement.getLong(5).toInt())
                    val networkRequest = ha.t1_2.b0(statement.getBlob(6))
                    // The four requirement flags are stored as integers, and any non-zero value
                    // means true: 1 gives true, 0 gives false.
                    val requiresCharging = statement.getLong(7).toInt() != 0
                    val requiresDeviceIdle = statement.getLong(8).toInt() != 0
                    val requiresBatteryNotLow = statement.getLong(9).toInt() != 0
                    val requiresStorageNotLow = statement.getLong(10).toInt() != 0
                    val triggerContentUpdateDelay = statement.getLong(11)
                    val triggerMaxContentDelay = statement.getLong(12)
                    val contentUriTriggers = ha.t1_2.d(statement.getBlob(13))
                    // The network request goes ahead of the network type here, unlike the column
                    // order.
                    val constraints = e3.e_2(
                        networkRequest,
                        networkType,
                        requiresCharging,
                        requiresDeviceIdle,
                        requiresBatteryNotLow,
                        requiresStorageNotLow,
                        triggerContentUpdateDelay,
                        triggerMaxContentDelay,
                        contentUriTriggers
                    )
                    // getValue throws on an absent id; the first pass put every id of this same
                    // query into both maps, so each row finds its lists.
                    val tags = tagsById.getValue(statement.k(0))
                    val progress = progressById.getValue(statement.k(0))
                    // Arguments are positional and not in column order (the delays come before the
                    // constraints and run attempt count), so reordering them silently swaps values
                    // of the same type.
                    list.add(
                        m3.p_2(
                            workId, state, output, initialDelay, intervalDuration, flexDuration, constraints,
                            runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, periodCount,
                            generation, nextScheduleTimeOverride, stopReason, tags, progress
                        )
                    )
                }
                list
            } finally {
                // Runs whether the rows were all read or a read threw, so the statement is closed
                // before the list is returned or the error leaves.
                statement.close()
            }
        }
        13->(target as qd.d).c(p1 as Int)

        15 -> {
            val storage = target as wa.h_2
            val preferences = p1 as n1.b_2
            val countKey = wa.h_2.c
            var count = 0L
        for ((key, value) in preferences.a()) {
            if (value is Set<*>) {
                val year = storage.d(System.currentTimeMillis())
                // A set holding the current value of storage.d is cut to an unmodifiable set of
                // just that value and counted; a set without it is removed. With sets {a, now} and
                // {b}, the first becomes {now}, the second goes, and count ends at 1.
                if (value.contains(year)) {
                    val allowedSet = HashSet<Any>(1)
                    allowedSet.add(year)
                    preferences.d(key as n1.e_2<Any>, Collections.unmodifiableSet(allowedSet))
                    count += 1L
                } else {
                    preferences.c(key)
                }
            }
        }
            // With no set kept, the count entry is removed rather than stored as 0; otherwise the
            // number kept is stored under wa.h_2.c.
            if (count == 0L) {
                preferences.c(countKey)
            } else {
                preferences.d(countKey, count)
            }
            null
        }
        /**
         * Compares by identity (===), so only the target itself becomes the marker text; an equal
         * but distinct object still prints through its own toString.
         */
        16 -> if (p1 === target) "(this Collection)" else p1.toString()

        /**
         * Kind 0, the one the secondary constructor makes, calls a(null) on the target and gives
         * Unit.
         */
        0 -> {(target as ae.e_2).a(null)
            Unit
        }
