/*
 * Answers Mapbox's tile HTTP requests, first from tile files already on disk and otherwise over
 * OkHttp. request matches the URL against each provider layer's URL template; on a match whose
 * file exists, it answers at once with status 200 and no headers, and otherwise adds that
 * provider's header and passes the request to enqueueRequest. enqueueRequest picks a client from
 * the request's network restriction and records each started call in pendingRequests by id, so
 * cancelRequest and the offline observer can cancel it. The cache settings and provider repository
 * are static and shared by every instance, so they must be set through the companion before
 * lookups can match.
 */
package com.welrebex.android.data.remote

import api.IdGenerator
import api.LazyHttpClient
import app.notifications.PreferencesHelper
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.common.DownloadOptions
import com.mapbox.common.DownloadStatusCallback
import com.mapbox.common.HttpMethod
import com.mapbox.common.HttpRequest
import com.mapbox.common.HttpRequestError
import com.mapbox.common.HttpRequestErrorType
import com.mapbox.common.HttpResponse
import com.mapbox.common.HttpResponseCallback
import com.mapbox.common.HttpResponseData
import com.mapbox.common.HttpServiceInterceptorInterface
import com.mapbox.common.HttpServiceInterface
import com.mapbox.common.NetworkRestriction
import com.mapbox.common.OfflineSwitch
import com.mapbox.common.OfflineSwitchObserver
import com.mapbox.common.ResultCallback
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.repository.TileProvidersRepository
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.ConcurrentHashMap
import com.mapbox.common.HttpServiceFactory
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class CacheableTileHttpService : HttpServiceInterface {
    private val offlineObserver: OfflineSwitchObserver = OfflineStatusObserver()
    private val online = AtomicBoolean(false)
    /**
     * Calls in flight, keyed by the id returned to Mapbox; entries are added only in
     * enqueueRequest and removed by cancelRequest or removePendingRequest.
     */
    private val pendingRequests = ConcurrentHashMap<Long, TileHttpCallback>()
    private val networkMonitor = NetworkMonitor.instance
    private var lazyClient = LazyHttpClient(null, false)

    /**
     * Registering here means each instance is notified of offline changes from construction on.
     */
    init {
        OfflineSwitch.getInstance().registerObserver(offlineObserver)
    }

    /**
     * Returns an id on every path, even when the callback has already been run with an error and
     * no call was started.
     */
    private fun enqueueRequest(request: HttpRequest, callback: HttpResponseCallback): Long {
        val requestId = IdGenerator.instance.nextId()
        var cacheControl: CacheControl? = null
        // A network-only fetch is forced only when the read-cache flag is false and testing
        // features are on (false plus true gives FORCE_NETWORK; false plus false leaves null); a
        // null cacheControl leaves OkHttp's normal cache handling.
        cacheSettings?.readTileCacheEnabled?.get()?.let { flag ->
            if (!flag && cacheSettings?.isTestingFeatures == true) {
                cacheControl = CacheControl.FORCE_NETWORK
            }
        }
        // NONE uses the shared lazy client, while DISALLOW_EXPENSIVE asks the network monitor,
        // which may return no connection.
        val connection = when (request.networkRestriction) {
            NetworkRestriction.NONE -> {
                lazyClient.httpClient
            }

            NetworkRestriction.DISALLOW_EXPENSIVE -> {
                networkMonitor.getConnection()
            }

            // DISALLOW_ALL fails at once with a connection error and never touches the network.
            NetworkRestriction.DISALLOW_ALL -> {
                deliverResponse(
                    callback,
                    request,
                    ExpectedFactory.createError(
                        HttpRequestError(
                            HttpRequestErrorType.CONNECTION_ERROR,
                            "Not allowed"
                        )
                    )
                )
                return requestId
            }
        }
        // No usable client gives a connection error instead of a call.
        if (connection == null) {
            deliverResponse(
                callback,
                request,
                ExpectedFactory.createError(
                    HttpRequestError(
                        HttpRequestErrorType.CONNECTION_ERROR,
                        "No connection satisfies network restriction"
                    )
                )
            )
            return requestId
        }
        try {
            val hCall = connection.newCall(buildRequest(request, cacheControl))
            // Mapbox's timeout is in seconds and bounds the whole call, not just the connect step.
            hCall.timeout().timeout(
                request.timeout.toLong(),
                TimeUnit.SECONDS
            )
            val httpCallback = TileHttpCallback(
                this,
                requestId,
                hCall,
                TileResponseAdapter(request, callback)
            )
            // Stored before enqueueing so a cancel or offline switch that arrives while the call
            // runs can find it.
            pendingRequests[requestId] = httpCallback
            FirebasePerfOkHttpClient.enqueue(hCall, httpCallback)
        } catch (err: Exception) {
            // Any failure while building or enqueueing becomes OTHER_ERROR; an exception without a
            // message yields the text "null".
            deliverResponse(
                callback, request, ExpectedFactory.createError(
                    HttpRequestError(
                        HttpRequestErrorType.OTHER_ERROR,
                        err.message.toString()
                    )
                )
            )
        }
        return requestId
    }

    private fun deliverResponse(
        callback: HttpResponseCallback,
        request: HttpRequest,
        response: Expected<HttpRequestError, HttpResponseData>
    ) {
        callback.run(HttpResponse(request, response))
    }

    /**
     * Builds a regex from each layer's template, preferring the retina URL, by turning each of
     * {x}, {y}, {z} into a digit group and escaping "?" and "."; e.g. "/{z}/{x}/{y}.png" becomes
     * "/(\d+)/(\d+)/(\d+)\.png", and a URL ending "/5/10/12.png" gives groups 5, 10, 12.
     */
    private fun findCachedTile(url: String): MapTile? {
      val allLayers = tileProvidersRepository?.allProviders?.flatMap { provider ->
            provider.allLayers
        } ?: return null
        // Turn each layer's URL template into a regex with one group per tile coordinate
        val layerUrl = allLayers.firstNotNullOfOrNull { layer ->
            val provider = (layer.urlRetina ?: layer.url)
                .replace("{x}", "(\\d+)")
                .replace("{y}", "(\\d+)")
                .replace("{z}", "(\\d+)")
                .replace("?", "\\?")
                .replace(".", "\\.")
            val result = provider.toRegex().find(url)
            // Four group values (the whole match plus three groups) are required; layers whose
            // pattern yields any other count are skipped.
            if (result?.groupValues?.size == 4) {
                layer to result
            } else {
                null
            }
        } ?: return null
        val layer = layerUrl.first
        val match = layerUrl.second
        // Must be the same template the regex came from, or the placeholder positions would not
        // line up with the capture groups.
        val template = (layer.urlRetina ?: layer.url)
        // Order the placeholders by their position so each maps to its capture group
        val orderedIndexes = listOf(
            "x" to template.indexOf("{x}"),
            "y" to template.indexOf("{y}"),
            "z" to template.indexOf("{z}")
        )
            .sortedWith(compareBy { it.second })
        // The rank after sorting by position is the group number minus one; for "/{z}/{x}/{y}.png"
        // the order is z, x, y, so x reads group 2 (10), y group 3 (12), z group 1 (5).
        val x = orderedIndexes.indexOfFirst { it.first == "x" }
            .let { index ->
                match.groupValues.getOrNull(index + 1)?.toIntOrNull()
            } ?: return null
        val y = orderedIndexes.indexOfFirst { it.first == "y" }
            .let { index ->
                match.groupValues.getOrNull(index + 1)?.toIntOrNull()
            } ?: return null
        val z = orderedIndexes.indexOfFirst { it.first == "z" }
            .let { index ->
                match.groupValues.getOrNull(index + 1)?.toIntOrNull()
            } ?: return null
        return MapTile(
            0, layer.id.toString(), x, y, z
        )
    }

    /**
     * Uses the same template matching as findCachedTile but returns only the layer, so request can
     * look up its provider's header.
     */
    private fun findMatchingLayer(url: String): TileProviderLayer? {
      val allLayers = tileProvidersRepository?.allProviders?.flatMap { provider ->
            provider.allLayers
        } ?: return null
        return allLayers.firstNotNullOfOrNull { layer ->
            val provider = (layer.urlRetina ?: layer.url)
                .replace("{x}", "(\\d+)")
                .replace("{y}", "(\\d+)")
                .replace("{z}", "(\\d+)")
                .replace("?", "\\?")
                .replace(".", "\\.")
            val result = provider.toRegex().find(url)
            if (result?.groupValues?.size == 4) {
                layer
            } else {
                null
            }
        }
    }

    /**
     * Going offline cancels every pending call with a connection error; going online only updates
     * the flag.
     */
    private inner class OfflineStatusObserver : OfflineSwitchObserver {
        override fun statusChanged(offline: Boolean) {
            online.set(!offline)
            if (offline) {
                pendingRequests.values.forEach { call ->
                    call.cancelWithError(
                        HttpRequestError(
                            HttpRequestErrorType.CONNECTION_ERROR,
                            "Connection lost"
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Static and shared by all instances; while the repository is null, no URL matches a
         * layer, so no disk lookup or provider header happens.
         */
        private var cacheSettings: PreferencesHelper? = null
        private var tileProvidersRepository: TileProvidersRepository? = null

        /**
         * Names are lowercased with the default locale; when a name repeats, the later value
         * overwrites the earlier one.
         */
        fun headersToMap(response: Response): HashMap<String?, String?> {
            val headersMap = HashMap<String?, String?>()
            val headers = response.headers
            var index = 0
            val size = headers.size
            while (index < size) {
                headersMap[headers.name(index).lowercase(Locale.getDefault())] =
                    headers.value(index)
                index++
            }
            return headersMap
        }

        /** Makes this service the map's HTTP service for tiles, with the app's cache settings. */
        fun register(cacheSettings: PreferencesHelper) {
            // Settings are stored before the service is installed so its first request already
            // sees them.
            setCacheSettings(cacheSettings)
            HttpServiceFactory.setUserDefined(CacheableTileHttpService())
        }

        fun setCacheSettings(cacheSettings: PreferencesHelper?) {
            Companion.cacheSettings = cacheSettings
        }

        fun setTileProvidersRepository(repository: TileProvidersRepository?) {
            tileProvidersRepository = repository
        }
    }

    /**
     * The tag is the lowercased URL. keepCompression adds an explicit gzip, deflate
     * Accept-Encoding. A POST without a body sends an empty one. Methods other than HEAD, GET and
     * POST keep the builder's default method.
     */
    fun buildRequest(request: HttpRequest, flag: CacheControl?): Request {
        val builder = Request.Builder()
        val requestUrl = request.url
        builder.url(requestUrl)
        builder.tag(requestUrl.lowercase())
        request.headers.forEach {
            builder.addHeader(it.key, it.value)
        }
        if (request.keepCompression) {
            builder.addHeader("Accept-Encoding", "gzip, deflate")
        }

        when (request.method) {
            HttpMethod.HEAD -> builder.head()
            HttpMethod.GET -> builder.get()
            HttpMethod.POST -> builder.post(
                (request.body ?: ByteArray(0)).toRequestBody()
            )

            else -> {}
        }
        // Applied last so it holds whatever headers were copied above.
        flag?.let { builder.cacheControl(it) }
        return builder.build()
    }

    fun removePendingRequest(requestId: Long) {
        pendingRequests.remove(requestId)
    }

    /**
     * On a disk hit the callback runs synchronously with the whole file read into memory, and 0 is
     * returned since nothing was enqueued.
     */
    @Throws(IOException::class)
    override fun request(request: HttpRequest, callback: HttpResponseCallback): Long {
        val url = request.url
        val cachedTile = findCachedTile(url)
        if (cachedTile != null) {
            val file = cachedTile.toFile(
                ContextProvider.applicationContext.getExternalFilesDir(null)
            )
            if (file != null && file.exists()) {
                callback.run(
                    HttpResponse(
                        request,
                        ExpectedFactory.createValue(
                            HttpResponseData(HashMap(), 200, file.readBytes())
                        )
                    )
                )
                return 0L
            }
        }
        // Reached when no layer matches or the tile file is missing, in which case the layer is
        // matched a second time here.
        val layerUrl = findMatchingLayer(request.url)
        if (layerUrl != null) {
            tileProvidersRepository?.allProviders?.findTileProvider(layerUrl.id)
                ?.header
                ?.let {
                    // This assignment replaces all of the request's existing headers with the
                    // single provider header.
                    request.headers = mapOf(Pair(it.key, it.value))
                }
        }
        return enqueueRequest(request, callback)
    }

    override fun download(options: DownloadOptions, callback: DownloadStatusCallback): Long {
        return 0
    }

    override fun setInterceptor(interceptor: HttpServiceInterceptorInterface?) {}
    /**
     * The callback always runs, with true only when the id was still pending; the entry is removed
     * right after the call is cancelled.
     */
    override fun cancelRequest(requestId: Long, callback: ResultCallback) {
        val call: TileHttpCallback? = pendingRequests[requestId]
        val result = if (call != null) {
            call.cancel()
            removePendingRequest(requestId)
            true
        } else {
            false
        }
        callback.run(result)
    }

    /**
     * Both clients get the limit because either one may serve a request, depending on its network
     * restriction.
     */
    override fun setMaxRequestsPerHost(maxRequestsPerHost: Byte) {
        lazyClient.setMaxRequestsPerHost(maxRequestsPerHost)
        networkMonitor.setMaxRequestsPerHost(maxRequestsPerHost)
    }

    override fun supportsKeepCompression(): Boolean {
        return true
    }
}
