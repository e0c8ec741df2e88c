/*
 * Keeps one process-wide OkHttpClient bound to a network that is both unrestricted and unmetered.
 * The first getConnection call registers a ConnectivityManager callback through MapboxSDKCommon's
 * context. When such a network becomes available, the callback builds a LazyHttpClient on that
 * network's socket factory, and it clears the client when that same network is lost. getConnection
 * returns null until a network has arrived, or while registration keeps failing.
 */
package com.welrebex.android.data.remote

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import api.LazyHttpClient
import com.mapbox.common.MapboxSDKCommon
import java.util.concurrent.atomic.AtomicReference
import okhttp3.OkHttpClient
import timber.log.Timber

class NetworkMonitor private constructor() {

    private val clientRef: AtomicReference<LazyHttpClient?> = AtomicReference(null)
    /**
     * Records which network the current client was built from, so onLost can match it.
     */
    private val clientNetworkRef: AtomicReference<Network?> = AtomicReference(null)
    /**
     * Zero means no limit; a Byte caps the setting at 127.
     */
    private var maxRequestsPerHost: Byte = 0
    private var registered = false
    private inner class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            // Sockets from this factory are bound to the given network, so the client's traffic
            // uses it.
            val socketFactory = network.socketFactory
            val client = LazyHttpClient(socketFactory, http1Only = false)

            // Zero means no limit is set. A later setMaxRequestsPerHost call does not change a
            // client that already exists.
            if (maxRequestsPerHost.toInt() != 0) {
                client.setMaxRequestsPerHost(maxRequestsPerHost)
            }

            clientNetworkRef.set(network)
            // A newly available network replaces any earlier client.
            clientRef.set(client)
        }

        override fun onUnavailable() {
        }

        override fun onLost(network: Network) {
            // Only losing the network that the client was built from clears the client.
            if (clientNetworkRef.get() == network) {
                clientRef.set(null)
            }
        }
    }

    fun getConnection(): OkHttpClient? {
        // Registration returns early once done; right after the first registration this may still
        // return null, since the callback runs later.
        registerCallback()
        return clientRef.get()?.httpClient
    }

    fun setMaxRequestsPerHost(maxRequestsPerHost: Byte) {
        this.maxRequestsPerHost = maxRequestsPerHost
    }

    @Synchronized
    private fun registerCallback() {
        if (registered) return
        // A network must have both capabilities to reach onAvailable.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            .build()
        val context = MapboxSDKCommon.context
        val callback = NetworkStateCallback()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            manager.registerNetworkCallback(request, callback)
        } catch (e: Exception) {
            Timber.w(e, "Unable to register network callback to determine connection type: ${e.message} Following restricted network request will fail.")
            // registered stays false, so the next getConnection tries to register again.
            return
        }
        registered = true
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance.
         */
        val instance = NetworkMonitor()
    }
}
