// Stand-in for the compat location engine API of Mapbox common
// (com.mapbox.common.location.compat, not served by any registry here): the engine interface, its
// callback, request and result records.
package com.mapbox.common.location.compat

import android.location.Location
import android.os.Looper

interface LocationEngineCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(exception: Exception)
}

class LocationEngineResult(val locations: List<Location>)

class LocationEngineRequest private constructor(
    val interval: Long,
    val fastestInterval: Long,
    val priority: Int,
    val displacement: Float,
    val maxWaitTime: Long,
) {
    class Builder(private val interval: Long) {
        private var fastestInterval = 0L
        private var priority = 0
        private var displacement = 0f
        private var maxWaitTime = 0L

        fun setFastestInterval(value: Long) = apply { fastestInterval = value }
        fun setPriority(value: Int) = apply { priority = value }
        fun setDisplacement(value: Float) = apply { displacement = value }
        fun setMaxWaitTime(value: Long) = apply { maxWaitTime = value }
        fun build() = LocationEngineRequest(interval, fastestInterval, priority, displacement, maxWaitTime)
    }
}

interface LocationEngine {
    fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>)
    fun requestLocationUpdates(
        request: LocationEngineRequest,
        callback: LocationEngineCallback<LocationEngineResult>,
        looper: Looper?,
    )
    fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>)
}
