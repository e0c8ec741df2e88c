/*
 * Converts an AndroidX LocationRequestCompat into a Play services LocationRequest by copying each
 * setting into the builder, with the compat quality value passed straight through as the priority.
 */
package app.util

import androidx.core.location.LocationRequestCompat
import com.google.android.gms.location.LocationRequest

fun LocationRequestCompat.toLocationRequest(): LocationRequest =
    LocationRequest.Builder(this.intervalMillis)
        .setMaxUpdateDelayMillis(this.maxUpdateDelayMillis)
        .setDurationMillis(this.durationMillis)
        .setMinUpdateDistanceMeters(this.minUpdateDistanceMeters)
        .setMaxUpdates(this.maxUpdates)
        .setPriority(this.quality)
        .setMinUpdateIntervalMillis(this.minUpdateIntervalMillis)
        .build()
