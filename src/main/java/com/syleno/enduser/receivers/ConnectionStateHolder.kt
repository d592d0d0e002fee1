/*
 * Holds one process-wide Boolean for whether the device has an internet-capable default network.
 * The value is first read from the active network's capabilities at construction, then changed by
 * a default-network callback. getInstance builds the holder on the application context.
 * connectionState, connectionFlow and isConnected all read the same MutableStateFlow, so
 * collectors see each change the callback makes.
 */
package com.syleno.enduser.receivers

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Process-wide view of the network: the state is kept current by a default-network callback. */
class ConnectionStateHolder private constructor(private val context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    /**
     * The state is seeded before init registers the callback, so it is correct even if no callback
     * ever fires; connectivityManager must stay declared above this line because
     * currentlyConnected reads it during construction.
     */
    private val state = MutableStateFlow(currentlyConnected())

    val connectionState: StateFlow<Boolean> get() = state
    val connectionFlow: StateFlow<Boolean> get() = state

    init {
        connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { state.value = true }
            // On loss the state is read again rather than set to false, because another network
            // may already be the default; with no active network this gives false.
            override fun onLost(network: Network) { state.value = currentlyConnected() }
        })
    }

    fun isConnected(): Boolean = state.value

    private fun currentlyConnected(): Boolean {
        // Any missing ConnectivityManager, active network or capabilities gives false.
        val network = connectivityManager?.activeNetwork ?: return false
        return connectivityManager.getNetworkCapabilities(network)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }

    companion object {
        @Volatile
        private var instance: ConnectionStateHolder? = null

        fun getInstance(context: Context): ConnectionStateHolder =
            instance?.takeIf { it.context === context.applicationContext } ?: synchronized(this) {
                ConnectionStateHolder(context.applicationContext).also { instance = it }
            }
    }
}
