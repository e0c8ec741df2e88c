/*
 * Implements LocationEngineCommon on top of a Mapbox compat LocationEngine by converting callbacks
 * and requests through the adapter functions. Wrappers for update callbacks are remembered in
 * callbacks, so removal can hand the engine the same object it registered.
 */
package app.location.compat

import android.os.Looper
import com.mapbox.common.location.compat.LocationEngine
import com.mapbox.common.location.compat.LocationEngineCallback
import com.mapbox.common.location.compat.LocationEngineRequest
import com.mapbox.common.location.compat.LocationEngineResult

internal fun toCallback(callback: LocationUpdateCallback): LocationEngineCallback<LocationEngineResult> =
    newCallback(callback)

internal fun toRequest(params: LocationRequestParams): LocationEngineRequest =
    newRequest(params)

/**
 * Adapts a compat [LocationEngine] to [LocationEngineCommon].
 */
internal class LocationEngineCommonCompat(private val compatEngine: LocationEngine) :
    LocationEngineCommon {

    // Maps each app callback to the one engine wrapper registered for it; an entry lives from
    // requestUpdates until removeUpdates.
    private val callbacks: HashMap<LocationUpdateCallback, LocationEngineCallback<LocationEngineResult>> =
        HashMap()

    override fun requestLastLocation(callback: LocationUpdateCallback) {
        // A one-shot lookup, so its wrapper is not stored in callbacks.
        compatEngine.getLastLocation(toCallback(callback))
    }

    override fun removeUpdates(callback: LocationUpdateCallback) {
        // A callback that was never registered, or was already removed, finds no entry and the
        // engine is not called.
        callbacks.remove(callback)?.let {
            compatEngine.removeLocationUpdates(it)
        }
    }

    override fun requestUpdates(
        request: LocationRequestParams,
        callback: LocationUpdateCallback,
        looper: Looper?
    ) {
        // Repeated requests with the same callback reuse one wrapper, so a single removeUpdates
        // unregisters it.
        val engineCallback = callbacks.getOrPut(callback) {
            toCallback(callback)
        }

        compatEngine.requestLocationUpdates(
            toRequest(request),
            engineCallback,
            looper
        )
    }

    // Equality compares both the engine and the currently registered callbacks, so the result can
    // change as updates are added or removed.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationEngineCommonCompat

        if (compatEngine != other.compatEngine) return false
        if (callbacks != other.callbacks) return false

        return true
    }

    override fun hashCode(): Int {
        return compatEngine.hashCode() * 31 + callbacks.hashCode()
    }

    override fun toString(): String {
        return "LocationEngineCommonCompat(compatEngine=$compatEngine, callbacks=$callbacks)"
    }
}
