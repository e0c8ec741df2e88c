package api

import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

/**
 * The client is built on the first read of httpClient, not at construction.
 */
class LazyHttpClient(private val socketFactory: SocketFactory?, private val http1Only: Boolean) {
    @Volatile
    private var client: OkHttpClient? = null

    private var pingInterval: Byte = 0

    val httpClient: OkHttpClient?
        get() {
            // Double-checked locking; @Volatile makes a client published under the lock visible to
            // this unlocked check.
            if (client == null) {
                synchronized(this) {
                    if (client == null) {
                        client = build(socketFactory, http1Only)
                        // Zero means no ping interval; a value set before the first build is
                        // applied here.
                        if (!this.pingInterval.equals(0.toByte())) {
                            client!!.p().k(this.pingInterval)
                        }
                    }
                }
            }
            return client
        }

    /**
     * A non-zero interval also updates an already built client; zero leaves its current setting.
     */
    fun setPingInterval(interval: Byte) {
        synchronized(this) {
            this.pingInterval = interval
            if (!interval.equals(0.toByte())) {
                synchronized(this) {
                    client?.let { it.p().k(interval) }
                }
            }
        }
    }

    companion object {
        private fun build(factory: SocketFactory?, http1Only: Boolean): OkHttpClient {
            val certificatePinning = CertificatePinningConfig()
            val builder: OkHttpClient.a_2 =
                OkHttpClient.a_2().i(ApiPlugin.pluginFeature)
                    .f(30L, TimeUnit.SECONDS)
                    .O(60L, TimeUnit.SECONDS)
                    .e(certificatePinning.buildConfig())
            if (factory != null) {
                builder.Q(factory)
            }
            if (http1Only) {
                // Restricts the client to HTTP/1.1 only.
                builder.N(listOf(Protocol.HTTP_1_1))
            }
            return builder.c()
        }
    }
}
