/*
 * Holds one position fix and offers Turf-based bearing, distance in meters and projection to a
 * destination, all working on the cached point.
 */
package app.route

import com.mapbox.geojson.Point
import com.mapbox.turf.TurfMeasurement
import com.welrebex.android.navigation.locationcleaner.GPSSignalAccuracy

data class LocationPoint(
    val latitude: Double,
    val longitude: Double,
    val time: Long,
    val speed: Float,
    val altitude: Float? = null,
    val horizontalAccuracy: Float? = null,
) {
    /**
     * Computed once per instance, with altitude only when present; copy() rebuilds it from the new
     * values.
     */
    val point: Point = altitude?.let { altitude ->
        Point.fromLngLat(longitude, latitude, altitude.toDouble())
    } ?: run {
        Point.fromLngLat(longitude, latitude)
    }

    fun bearingTo(end: LocationPoint): Float {
        return TurfMeasurement.bearing(point, end.point).toFloat()
    }

    fun destination(distance: Float, bearing: Float): LocationPoint {
        val destinationPoint = TurfMeasurement.destination(point, distance.toDouble(), bearing.toDouble(), "meters")
        // toLocationPoint zeroes time and speed, so copy restores this fix's time, speed, altitude
        // and accuracy.
        return destinationPoint.toLocationPoint().copy(
            time = this.time,
            speed = this.speed,
            altitude = this.altitude,
            horizontalAccuracy = this.horizontalAccuracy
        )
    }

    fun distanceTo(end: LocationPoint): Float {
        return TurfMeasurement.distance(point, end.point, "meters").toFloat()
    }

    val isRecordable: Boolean
        get() {
            // A missing accuracy is rated as 0f, and speed must lie between 0 and 70 inclusive.
            return (GPSSignalAccuracy.fromAccuracy(horizontalAccuracy ?: 0f).isGoodForRecording()
                    && 0 <= this.speed && this.speed <= 70.0)
        }
}
