/*
 * Converts TileCallback outcomes into Mapbox HttpResponse objects tied to the original HttpRequest
 * and hands them to its HttpResponseCallback. A response becomes a value holding the mapped
 * headers, the status code and the whole body. An exception while building it becomes an
 * OTHER_ERROR. Errors from TileHttpCallback are passed on unchanged.
 */
package com.welrebex.android.data.remote

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.common.HttpRequest
import com.mapbox.common.HttpRequestError
import com.mapbox.common.HttpRequestErrorType
import com.mapbox.common.HttpResponse
import com.mapbox.common.HttpResponseCallback
import com.mapbox.common.HttpResponseData
import okhttp3.Call
import okhttp3.Response

class TileResponseAdapter(
    private val request: HttpRequest,
    private val callback: HttpResponseCallback,
) : TileHttpCallback.TileCallback {

    private fun deliver(result: Expected<HttpRequestError, HttpResponseData>) {
        callback.run(HttpResponse(this@TileResponseAdapter.request, result))
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // The whole body is read into memory, and a missing body becomes an empty array. Any
            // status code, including error codes, is delivered as a value.
            val body = response.body?.bytes() ?: byteArrayOf()
            val result = ExpectedFactory.createValue<HttpRequestError, HttpResponseData>(
                HttpResponseData(
                    CacheableTileHttpService.headersToMap(response),
                    response.code,
                    body
                ))
            deliver(result)
        } catch (e: Exception) {
            val result = ExpectedFactory.createError<HttpRequestError, HttpResponseData>(
                HttpRequestError(HttpRequestErrorType.OTHER_ERROR, e.message.toString())
            )
            deliver(result)
        }
    }

    override fun onError(error: HttpRequestError) {
        val result = ExpectedFactory.createError<HttpRequestError, HttpResponseData>(error)
        deliver(result)
    }
}
