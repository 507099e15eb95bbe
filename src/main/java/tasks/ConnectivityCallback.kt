package tasks

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

/**
 * Runs onAvailable when a matching network comes up and onLost when it goes. Network callbacks
 * arrive on a binder thread and both actions touch views, so they are posted to the main thread.
 */
class ConnectivityCallback(private val onAvailable: () -> Any?, private val onLost: () -> Any?) :
    ConnectivityManager.NetworkCallback() {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onAvailable(network: Network) {
        mainHandler.post { onAvailable() }
    }

    override fun onLost(network: Network) {
        mainHandler.post { onLost() }
    }
}
