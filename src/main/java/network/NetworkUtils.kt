/*
 * Classifies the current network and broadcasts changes on EventBus. getNetworkState answers once.
 * watch registers a default-network callback that posts a fresh NetworkState on the main thread
 * each time the default network changes.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import networkstate.NetworkState
import org.greenrobot.eventbus.EventBus

object NetworkUtils {

    @JvmStatic
    fun getNetworkState(context: Context): NetworkState {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // No active network, or no capabilities for it, gives NONE; Wi-Fi is tested before
        // cellular, so a network that has both counts as WIFI.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NetworkState.NONE
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.MOBILE
            else -> NetworkState.OTHER
        }
    }

    /** Posts the network state on the bus, on the main thread, each time a network comes or goes. */
    @JvmStatic
    fun watch(context: Context) {
        val handler = Handler(Looper.getMainLooper())
        // The state is read when the runnable runs on the main thread, not when the callback
        // fired, so it describes the network at delivery time.
        val post = Runnable { EventBus.getDefault().post(getNetworkState(context)) }
        context.getSystemService(ConnectivityManager::class.java)
            .registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    handler.post(post)
                }

                override fun onLost(network: Network) {
                    handler.post(post)
                }
            })
    }
}
