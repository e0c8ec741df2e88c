// Stand-in for the HTTP service API of Mapbox common (com.mapbox.common, not served by any registry
// here): the request and response records, the service interface the app implements
// (data/remote/CacheableTileHttpService.kt) and the factory that keeps the registered service, to
// which the stand-in MapView hands its tile requests.
package com.mapbox.common

import com.mapbox.bindgen.Expected

enum class HttpMethod { GET, HEAD, POST }

enum class NetworkRestriction { NONE, DISALLOW_EXPENSIVE, DISALLOW_ALL }

enum class HttpRequestErrorType { CONNECTION_ERROR, REQUEST_CANCELLED, REQUEST_TIMED_OUT, OTHER_ERROR }

class HttpRequest(
    val method: HttpMethod,
    val url: String,
    var headers: Map<String, String>,
    val keepCompression: Boolean,
    val timeout: Long,
    val networkRestriction: NetworkRestriction,
    val body: ByteArray?,
)

class HttpRequestError(val type: HttpRequestErrorType, val message: String)

class HttpResponseData(val headers: Map<String?, String?>, val code: Int, val data: ByteArray)

class HttpResponse(val request: HttpRequest, val result: Expected<HttpRequestError, HttpResponseData>)

fun interface HttpResponseCallback {
    fun run(response: HttpResponse)
}

fun interface ResultCallback {
    fun run(result: Boolean)
}

/** Options of a file download; the app's service never downloads. */
class DownloadOptions

interface DownloadStatusCallback

interface HttpServiceInterceptorInterface

interface HttpServiceInterface {
    fun request(request: HttpRequest, callback: HttpResponseCallback): Long
    fun cancelRequest(requestId: Long, callback: ResultCallback)
    fun download(options: DownloadOptions, callback: DownloadStatusCallback): Long
    fun setInterceptor(interceptor: HttpServiceInterceptorInterface?)
    fun setMaxRequestsPerHost(_maxRequestsPerHost: Byte)
    fun supportsKeepCompression(): Boolean
}

/** Keeps the service the app registers; without one there is no HTTP stack and nothing is fetched. */
object HttpServiceFactory {
    @Volatile
    private var userDefined: HttpServiceInterface? = null

    @JvmStatic
    fun setUserDefined(service: HttpServiceInterface) {
        userDefined = service
    }

    @JvmStatic
    fun getInstance(): HttpServiceInterface? = userDefined
}

/** The certificate pins of the Mapbox HTTP stack: this stand-in has no such stack, so no pins. */
object HttpCertificatePinsProvider {
    @JvmStatic
    fun getPins(): HashMap<String, List<String>> = HashMap()
}
