/*
 * Extension functions on Android Location that turn a platform fix into the app's LocationPoint,
 * its serializable recording form, a Mapbox Point or display strings in degrees-minutes-seconds or
 * zone/band/easting/northing form. toEpochMillis feeds the time of both converters, so both apply
 * the same shift to old timestamps. The three extras readers pull satellite count, altitude
 * provider and altitude offset from the Location's Bundle, and toSerializableLocation combines
 * them with the plain fields.
 */
package app.util

import android.location.Location
import android.os.Build
import app.route.LocationPoint
import com.mapbox.geojson.Point
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.manager.RecordingManager
import java.time.Duration
import java.time.Instant
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Location.convert with FORMAT_SECONDS yields a colon-separated degrees:minutes:seconds string, so
 * the three split parts are relabelled with symbols; for example 52.5 gives degrees 52, minutes 30
 * and seconds 0 with a fractional part. A negative input keeps its sign on the degrees part.
 */
fun formatCoordinateDms(d: Double): String {
    val location = Location.convert(d, Location.FORMAT_SECONDS)
    val degrees = location.split(":")
    return "${degrees[0]}° ${degrees[1]}' ${degrees[2]}''"
}


/**
 * Missing speed becomes 0 while missing altitude or accuracy becomes null, so only those two
 * fields let a reader tell an absent value from a real zero.
 */
fun Location.toLocationSample(): LocationPoint =
    LocationPoint(
        latitude = this.latitude,
        longitude = this.longitude,
        time = this.toEpochMillis(),
        speed = if (hasSpeed()) this.speed else 0f,
        altitude = if (hasAltitude()) this.altitude.toFloat() else null,
        horizontalAccuracy = if (hasAccuracy()) this.accuracy else null
    )

/**
 * A timestamp more than 365 days before the current time is moved forward by 7168 days. Every
 * other timestamp passes through unchanged.
 */
fun Location.toEpochMillis(): Long {
    var instant = Instant.ofEpochMilli(this.time)

    if (instant < Instant.now().minus(Duration.ofDays(365))) {
        instant = instant.plus(Duration.ofDays(7168))
    }

    return instant.toEpochMilli()
}



fun Location.toMgrsString(): String {
    // Longitude must be strictly below 180 so the zone number stays in 1..60: -180 gives zone 1
    // and 179.99 gives zone 60.
    require(!(this.latitude < -90 || this.latitude > 90 || this.longitude < -180 || this.longitude >= 180)) {
        "Legal ranges: latitude [-90,90], longitude [-180,180]."
    }

    val latBands = arrayOf(
        'A',
        'B',
        'C',
        'D',
        'E',
        'F',
        'G',
        'H',
        'J',
        'K',
        'L',
        'M',
        'N',
        'P',
        'Q',
        'R',
        'S',
        'T',
        'U',
        'V',
        'W',
        'X',
        'Y',
        'Z'
    )

    // convert from degrees to radians
    val latrad = this.latitude * PI / 180.0
    val lonrad = this.longitude * PI / 180.0

    // The semi-minor axis is derived from the semi-major axis and the flattening. The eccentricity
    // terms feed the series for N, C and M.
    val a = 6378137.0 // ellipsoid params for WGS84
    val b = (1 - 1 / 298.2572236) * a
    val eccentricity = sqrt(1 - b.pow(2.0) / a.pow(2.0))
    val eSquared = 1 - (b / a) * (b / a)
    val ePrimeSquared = eccentricity * eccentricity / (1 - eccentricity.pow(2.0))

    // Longitude zone and its central meridian
    val longitudeZone = floor((this.longitude + 180) / 6).toDouble() + 1
    var longitudeOrigin = 6 * (longitudeZone - 1) - 180 + 3 // +3 puts origin in middle of zone
    val latitudeZone: Double

    // Latitude 52.5 gives floor(132.5 / 8) + 2 = 18, which indexes 'U'. Latitudes at or below -80,
    // and the values exactly 72 and 84, fall to the last branch and take index 0.
    if (this.latitude > -80 && this.latitude < 72) {
        latitudeZone = floor((this.latitude + 80) / 8) + 2
    } else if (this.latitude > 72 && this.latitude < 84) {
        latitudeZone = 21.0
    } else if (this.latitude > 84) {
        latitudeZone = 23.0
    } else {
        latitudeZone = 0.0
    }


    // Compute values for projected coordinates
    val N = a / sqrt(1 - (sin(latrad) * eccentricity).pow(2.0))
    val T = tan(latrad).pow(2.0)
    val C = ePrimeSquared * cos(latrad).pow(2.0)
    val A = (lonrad - longitudeOrigin * PI / 180.0) * cos(latrad)
    val M = a * ((1 - (eSquared / 4.0) - (3.0 * eSquared * eSquared / 64.0) - (5.0 * eSquared * eSquared * eSquared / 256.0)) * latrad - ((3.0 * eSquared / 8.0) + (3.0 * eSquared * eSquared / 32.0) + (45.0 * eSquared * eSquared * eSquared / 1024.0)) * sin(2.0 * latrad) + ((15.0 * eSquared * eSquared / 256.0) + (45.0 * eSquared * eSquared * eSquared / 1024.0)) * sin(
        4.0 * latrad
    ) - ((35.0 * eSquared * eSquared * eSquared) / 3072.0) * sin(6.0 * latrad))
    // Compute the easting coordinate
    var easting = (0.9996 * N * A * (1.0 + (1.0 - T + C) / 6.0 * A * A + (5.0 - 18.0 * T + T * T + 72.0 * C - 58.0 * ePrimeSquared) / 120.0 * A * A * A * A) + 500000)
    // Compute the northing coordinate
    var northing = (0.9996 * (M + N * tan(latrad) * (A * A / 2.0 + (5.0 - T + 9.0 * C + 4.0 * C * C) / 24.0 * A * A * A * A + (61.0 - 58.0 * T + T * T + 600.0 * C - 330.0 * ePrimeSquared) / 720.0 * A * A * A * A * A * A)))

    // Adjust northing for the lower hemisphere
    if (northing < 0) {
        northing += 10000000
    }
    // The result has four parts in this order: zone number, band letter, easting and northing,
    // each rounded to whole metres.
    return String.format(
        "%d%c %d %d",
        longitudeZone.toInt(),
        latBands[latitudeZone.toInt()],
        easting.roundToInt(),
        northing.roundToInt()
    )
}


/**
 * The containsKey check is needed because Bundle.getInt returns 0 for a missing key, which would
 * look like a real count.
 */
fun Location.getSatellites(): Int? {
    return if (extras?.containsKey("satellites") == true)
        extras?.getInt("satellites") else null
}

/**
 * The safe cast gives null both when the extra is missing and when it holds another type.
 */
fun Location.getAltitudeProvider(): AltitudeProvider? {
    return extras?.getSerializable("altitudeProvider") as? AltitudeProvider
}

/**
 * The key is checked first because getDouble would return 0.0 for a missing key.
 */
fun Location.getAltitudeOffset(): Double? {
    return if (extras?.containsKey("altitudeOffset") == true)
        extras?.getDouble("altitudeOffset") else null
}



fun Location.toPoint(): Point =
    Point.fromLngLat(this.longitude, this.latitude)


/**
 * The receiver itself is changed and returned. Callers holding the same Location see the new
 * coordinates; no copy is made.
 */
fun Location.withLatLng(latLng: Point): Location {
    this.latitude = latLng.latitude()
    this.longitude = latLng.longitude()
    return this
}

/**
 * A null provider becomes an empty string. Vertical accuracy is read only on API 26 and above and
 * is 0 below that. Speed, bearing and accuracy are copied without the has-checks that
 * toLocationSample uses.
 */
fun Location.toSerializableLocation(): RecordingManager.SerializableLocation =
    RecordingManager.SerializableLocation(
        provider = this.provider ?: "",
        time = this.toEpochMillis(),
        latitude = this.latitude,
        longitude = this.longitude,
        altitudeProvider = this.getAltitudeProvider(),
        satellites = this.getSatellites(),
        altitude = this.altitude,
        altitudeOffset = this.getAltitudeOffset(),
        speed = this.speed,
        bearing = this.bearing,
        accuracy = this.accuracy,
        verticalAccuracyMeters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.verticalAccuracyMeters else 0f,
    )
