/*
 * Converts between the app's location types and the Mapbox compat engine types: app callbacks are
 * wrapped as engine callbacks, and app request parameters become engine requests.
 */
package app.location.compat

import com.mapbox.common.location.compat.LocationEngineCallback
import com.mapbox.common.location.compat.LocationEngineRequest
import com.mapbox.common.location.compat.LocationEngineResult

private fun wrapResult(result: LocationEngineResult): LocationResultWrapper {
    return LocationResultWrapper(result)
}

/**
 * Each call returns a new wrapper object. A caller that must later remove updates has to keep this
 * exact instance.
 */
internal fun newCallback(callback: LocationUpdateCallback): LocationEngineCallback<LocationEngineResult> {
    return object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult) {
            callback.onSuccess(wrapResult(result))
        }

        override fun onFailure(exception: Exception) {
            callback.onFailure(exception)
        }
    }
}

/**
 * Copies interval, fastest interval, priority, displacement and max wait time from params
 * one-to-one into the engine builder.
 */
internal fun newRequest(params: LocationRequestParams): LocationEngineRequest {
    return LocationEngineRequest.Builder(params.interval)
        .setFastestInterval(params.fastestInterval)
        .setPriority(params.priority)
        .setDisplacement(params.displacement)
        .setMaxWaitTime(params.maxWaitTime)
        .build()
}
