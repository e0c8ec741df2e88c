/*
 * Factories that build location and altitude sources bound to a Looper, which defaults to the main
 * one.
 */
package app.location

import android.os.Looper
import androidx.core.location.LocationRequestCompat

interface LocationProviderFactory {
    fun create(locationRequest: LocationRequestCompat, looper: Looper = Looper.getMainLooper()): LocationSource
}

interface AltitudeObservableFactory {
    fun create(looper: Looper = Looper.getMainLooper()): AltitudeSource
}
