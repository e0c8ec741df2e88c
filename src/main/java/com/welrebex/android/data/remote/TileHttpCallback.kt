/*
 * Turns OkHttp's result for one tile request into a TileCallback call, then removes that request
 * from the service's pending requests. cancel and cancelWithError store an error before cancelling
 * the call. The onFailure that follows then reports that stored error instead of one derived from
 * the IOException. Other failures are sorted by exception class into connection, timeout or other
 * errors.
 */
package com.welrebex.android.data.remote

import com.mapbox.common.HttpRequestError
import com.mapbox.common.HttpRequestErrorType
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class TileHttpCallback(
    private val service: CacheableTileHttpService,
    private val requestId: Long,
    private val call: Call,
    private val callback: TileCallback,
) : Callback {

    interface TileCallback {
        fun onResponse(call: Call, response: Response)
        fun onError(error: HttpRequestError)
    }

    /**
     * Set only by the cancel methods and read in onFailure.
     */
    private var error: HttpRequestError? = null

    override fun onResponse(call: Call, response: Response) {
        callback.onResponse(call, response)
        // Removal happens after delivery on success, and after either error branch in onFailure.
        service.removePendingRequest(requestId)
    }
    fun cancel() {
        error = HttpRequestError(HttpRequestErrorType.REQUEST_CANCELLED, "Request cancelled")
        call.cancel()
    }

    override fun onFailure(call: Call, e: IOException) {
        val cancellationError = error
        // Both conditions must hold; a stored error on a call that is not cancelled still falls
        // through to mapping the exception.
        if (call.isCanceled() && cancellationError != null) {
            callback.onError(cancellationError)
        } else {
            // only IOExceptions are handled
            val requestErrorType =
                HttpRequestErrorType.OTHER_ERROR.let {
                    // These connection-level exception classes give CONNECTION_ERROR; anything
                    // else stays OTHER_ERROR.
                    if (
                        e is UnknownHostException ||
                        e is SSLException ||
                        e is UnknownServiceException ||
                        e is SocketException ||
                        e is ProtocolException
                    ) {
                        HttpRequestErrorType.CONNECTION_ERROR
                    }
                    else {
                        it
                    }
                }.let {
                    // Checked last, so it wins; a SocketTimeoutException, which is an
                    // InterruptedIOException, becomes REQUEST_TIMED_OUT.
                    if (e is InterruptedIOException) {
                        HttpRequestErrorType.REQUEST_TIMED_OUT
                    }
                    else {
                        it
                    }
                }
            // A null message becomes the text "null" through toString.
            val mbError = HttpRequestError(requestErrorType, e.message.toString())
            callback.onError(mbError)
        }
        service.removePendingRequest(requestId)
    }

    /**
     * Lets the caller choose the error type that onFailure reports for this cancellation.
     */
    fun cancelWithError(requestError: HttpRequestError) {
        error = requestError
        call.cancel()
    }
}
