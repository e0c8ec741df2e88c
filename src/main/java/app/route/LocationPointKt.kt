package app.route

import com.mapbox.geojson.Point

/**
 * Converts this [Point] into a [LocationPoint], with time and speed set to zero.
 */
fun Point.toLocationPoint(): LocationPoint {
    val lat = coordinates()[1]
    val lon = coordinates()[0]
    // GeoJSON points without altitude report NaN, which becomes null here.
    val alt = altitude().toFloat()
    val altitude = if (alt.isNaN()) null else alt
    return LocationPoint(lat, lon, 0L, 0f, altitude)
}
