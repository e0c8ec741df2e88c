/*
 * Builds an OkHttp client lazily on first access and lets callers cap concurrent requests per host
 * either before or after that build. The client uses the shared plugin listener factory, 30 s
 * connect and 60 s read timeouts, certificate pinning, an optional socket factory and, if asked,
 * HTTP/1.1 only.
 */
package api

import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory

class LazyHttpClient(private val socketFactory: SocketFactory?, private val http1Only: Boolean) {
    /**
     * Volatile so the unlocked null check in the getter sees a client that another thread has
     * published.
     */
    @Volatile
    private var client: OkHttpClient? = null

    private var maxRequestsPerHost: Byte = 0

    val httpClient: OkHttpClient?
        get() {
            // The outer check skips the lock once the client exists; the inner check stops two
            // racing threads from each building one.
            if (client == null) {
                synchronized(this) {
                    if (client == null) {
                        client = build(socketFactory, http1Only)
                        // Zero means no limit; a value set before the first build is
                        // applied here.
                        if (!this.maxRequestsPerHost.equals(0.toByte())) {
                            client!!.dispatcher.maxRequestsPerHost = this.maxRequestsPerHost.toInt()
                        }
                    }
                }
            }
            return client
        }

    /**
     * A non-zero limit also updates an already built client; zero leaves its current setting.
     */
    fun setMaxRequestsPerHost(maxRequests: Byte) {
        synchronized(this) {
            this.maxRequestsPerHost = maxRequests
            if (!maxRequests.equals(0.toByte())) {
                synchronized(this) {
                    client?.let { it.dispatcher.maxRequestsPerHost = maxRequests.toInt() }
                }
            }
        }
    }

    companion object {
        private fun build(factory: SocketFactory?, http1Only: Boolean): OkHttpClient {
            val certificatePinning = CertificatePinningConfig()
            val builder: OkHttpClient.Builder =
                OkHttpClient.Builder().eventListenerFactory(ApiPlugin.pluginFeature)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .certificatePinner(certificatePinning.buildConfig())
            if (factory != null) {
                builder.socketFactory(factory)
            }
            // A protocol list holding HTTP_1_1 alone keeps OkHttp from negotiating HTTP/2.
            if (http1Only) {
                builder.protocols(listOf(Protocol.HTTP_1_1))
            }
            return builder.build()
        }
    }
}
