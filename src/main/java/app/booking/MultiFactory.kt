/*
 * Groups Room database writes and settings-screen network checks behind one holder whose slots
 * each constructor fills differently, with kind recording which constructor ran (0 for the
 * database, 11 for the settings screen). Database methods read primary as the database and
 * secondary or quinary as statements; network methods read primary as the activity and quinary as
 * the authorization request. Calling a method meant for the other form fails at its cast. Both
 * network methods check the active network's transport before asking the identity authorization
 * client for Drive app-data access, then hand the outcome to listeners on the main thread.
 */
package app.booking

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import app.settings.actions.AuthorizationResultHandler
import dispatch.DispatchFunction
import com.torvenex.manicurecalendar.R
import com.torvenex.manicurecalendar.SettingsActivity
import com.torvenex.manicurecalendar.database.WordRoomDatabase
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import kotlinx.coroutines.launch

/**
 * Holds up to five values whose meaning depends on [kind]; each constructor fills them for its own kind.
 */
class MultiFactory {

    /**
     * Set once per constructor, 0 or 11; no method here reads it, each relies on its own casts
     * instead.
     */
    @JvmField
    val kind: Int
    @JvmField
    val primary: Any?
    @JvmField
    val secondary: Any?
    @JvmField
    var tertiary: Any? = null
    @JvmField
    var quaternary: Any? = null
    @JvmField
    var quinary: Any? = null

    /**
     * Database form: insertAll uses the statement in secondary and deleteAll the one in quinary,
     * both built on the same database with different numbers.
     */
    constructor(database: WordRoomDatabase) {
        this.kind = 0
        this.primary = database
        this.secondary = WordStatement(database, 0)
        this.tertiary = WordUpdateAdapter(database, 0)
        this.quaternary = WordUpdateAdapter(database, 1)
        this.quinary = WordStatement(database, 1)
    }

    /**
     * Settings form: only primary, secondary and quinary are set, so tertiary and quaternary stay
     * null.
     */
    constructor(
        activity: SettingsActivity,
        resultLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        this.kind = 11
        this.primary = activity
        this.secondary = resultLauncher
        val scopes: List<Scope> = Collections.singletonList(
            Scope(
                "https://www.googleapis.com/auth/drive.appdata"
            )
        )
        // The request is built once and reused by both network methods: quinary holds it, and
        // checkConnectivity and checkNetworkAndAuthorize pass it to authorization.
        this.quinary = AuthorizationRequest.builder().setRequestedScopes(scopes).build()
    }

    /**
     * Runs action in the activity's lifecycle scope, so the coroutine is cancelled when that
     * lifecycle is destroyed; valid only for the settings form.
     */
    fun launchInScope(action: () -> Any?) {
        val context = this.primary as SettingsActivity
        context.lifecycleScope.launch { action() }
    }

    suspend fun deleteAll() {
        val database = this.primary as RoomDatabase
        val block = Callable {
            // The statement taken here is released in the finally block, so it is handed back even
            // when the update or the transaction throws.
            val statement = (this.quinary as WordStatement).acquire()
            try {
                database.runInTransaction(Runnable { statement.executeUpdateDelete() })
            } finally {
                (this.quinary as WordStatement).release(statement)
            }
        }

        // The true flag makes Room run the block as a transaction, around the runInTransaction
        // call inside it.
        return CoroutinesRoom.execute(database, true, block)
    }

    /**
     * The whole list goes to one insert call inside a transaction, so an exception part way rolls
     * back the rows this call already wrote.
     */
    suspend fun insertAll(words: List<Booking>) {
        val database = this.primary as RoomDatabase
        CoroutinesRoom.execute(database, true, Callable {
            database.runInTransaction(Runnable { (this.secondary as WordStatement).insert(words) })
        })
    }


    /**
     * Calls onResult(false) when there are no capabilities or none of the three transports;
     * otherwise it starts authorization, and onResult can then be reached only through the success
     * listener.
     */
    fun checkConnectivity(onResult: (Any?) -> Any?) {

        val context = this.primary as SettingsActivity
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork
        val caps = connectivityManager.getNetworkCapabilities(activeNetwork)
        // Null here covers both no active network and a network the manager no longer knows.
        if (caps == null) {
            onResult(false)
            return
        }
        caps.let {
            // Branch order only decides the log line, so a network with both cellular and Wi-Fi
            // logs as cellular; every matched branch goes on to authorization.
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR");
                }

                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI");
                }

                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET");
                }

                else -> {
                    onResult(false)
                    // return@let leaves only the let block, skipping authorization; nothing
                    // follows it, so the method ends.
                    return@let
                }
            }

            val authorizationTask: Task<AuthorizationResult> = Identity.getAuthorizationClient(context).authorize(this.quinary as AuthorizationRequest)


            // onResult is passed on inside reportAuthorized, the only route back to the caller
            // once the network check has passed.
            val reportAuthorized = DispatchFunction(18, onResult)
            val onSuccess = AuthorizationResultHandler(1, reportAuthorized)
            authorizationTask.let {
                // Only a success listener is added here. checkNetworkAndAuthorize also adds a
                // failure listener.
                it.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess)
            }
        }



    }


    /**
     * Same check as checkConnectivity, but a missing connection is shown as a short toast instead
     * of a callback, and the holder itself goes to both listeners.
     */
    fun checkNetworkAndAuthorize() {
        val context = this.primary as SettingsActivity

        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager

        val activeNetwork = connectivityManager.activeNetwork
        val caps = connectivityManager.getNetworkCapabilities(activeNetwork)

        if (caps == null) {
            val noConnectionText: String = context.getString(R.string.no_connection)
            Toast.makeText(context, noConnectionText, Toast.LENGTH_SHORT).show()
            return
        }
        caps.let {
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR");
                }

                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI");
                }

                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET");
                }

                else -> {
                    val noConnectionText: String = context.getString(R.string.no_connection)
                    Toast.makeText(context, noConnectionText, Toast.LENGTH_SHORT).show()
                    // As in checkConnectivity, this exits only the let block after the toast, so
                    // no authorization is requested.
                    return@let
                }
            }

            val authorizationTask: Task<AuthorizationResult> =
                Identity.getAuthorizationClient(context)
                    .authorize(this.quinary as AuthorizationRequest)


            // The dispatch object and the failure handler both receive this holder, which carries
            // the activity in primary and the launcher in secondary.
            val handleAuthorization = DispatchFunction(19, this)
            val onSuccess = AuthorizationResultHandler(3, handleAuthorization)
            // Both listeners run on the main-thread executor.
            val mainExecutor: Executor = TaskExecutors.MAIN_THREAD
            authorizationTask.let {

                it.addOnSuccessListener(mainExecutor, onSuccess)
                it.addOnFailureListener(mainExecutor, AuthorizationResultHandler(4, this))
            }
        }

    }

}
