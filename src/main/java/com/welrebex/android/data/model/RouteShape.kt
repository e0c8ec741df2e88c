/*
 * Holds a route's encoded shape, its user-placed waypoints with a matching type string, a routing
 * mode and stroke styling, and converts them into Route or RouteV1 records. addPoint and
 * removeLastPoint return copies that keep the waypoint list, its encoded polyline and the type
 * string in step. The decoded shape polyline is cached per instance and supplies the distance for
 * both conversions, while waypoint altitudes supply the elevation data. Parcel writing and CREATOR
 * share one field order, with presence flags for nullable non-string fields.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import app.di2.RuntimeMarker
import app.util.decodePolyline
import app.util.encodeDeltas
import app.util.encodePolyline
import app.util.lengthMeters
import com.google.gson.annotations.SerializedName
import com.mapbox.geojson.Point
import com.welrebex.android.data.local.database.RouteElevationV1
import com.welrebex.android.data.local.database.RouteV1
import java.time.Instant
import kotlin.math.roundToLong

data class RouteShape(
    @SerializedName(value = "shape_encoded", alternate = ["full_encoded"])
    val shapeEncoded: String? = null,

    val waypointsEncoded: String? = null,

    val waypointsType: String? = null,

    val routingEngineMode: RouteShapeMode? = null,

    val waypoints: List<RouteShapeWaypoint>? = null,

    val strokeColor: String? = null,
    val strokeWidth: Int? = null,
    val strokeOpacity: Float? = null
) : Parcelable {

    /**
     * Declared outside the constructor, so copy(), equals and hashCode ignore it and every copied
     * instance decodes the shape again on first access.
     */
    @RuntimeMarker
    private var _polyline: List<Point>? = null

    // Decoded lazily and cached; an undecodable shape yields an empty polyline.
    val polyline: List<Point>
        get() = _polyline
            ?: try {
                (shapeEncoded ?: "").decodePolyline()
            } catch (e: Exception) {
                // A null shape is decoded as an empty string; any decoding exception also ends
                // here, and the empty result is cached like a real one.
                emptyList()
            }
                .also {
                    _polyline = it
                }

    /**
     * Leaves the routed shapeEncoded as it is; only the waypoint list, its re-encoded polyline and
     * the type string grow.
     */
    fun addPoint(latitude: Double, longitude: Double, type: RouteShapeWaypointType): RouteShape {
        val newWaypoints = waypoints.orEmpty().toMutableList()
        newWaypoints.add(RouteShapeWaypoint(latitude = latitude, longitude = longitude, type = type))

        return copy(
            waypointsEncoded = newWaypoints.map { it.asPoint() }.encodePolyline(),
            waypointsType = (waypointsType ?: "") + type.serializedName,
            waypoints = newWaypoints
        )
    }

    fun asRoute(simulated: Boolean = false): Route {
        val source = if (simulated) RouteSource.GPS else RouteSource.MOBILE

        val polyline = this.polyline
        // Distance comes from the decoded shape, not the waypoints, rounded to whole metres:
        // 1234.5 m becomes 1235, and an empty shape gives 0.
        val distanceInMeters = polyline.lengthMeters().roundToLong()
        val elevation = RouteElevation(
            fullEncoded = this.waypoints
                ?.map {
                    // NaN altitudes are treated as missing
                    if (it.altitude?.isNaN() == true) {
                        return@map it.copy(altitude = null)
                    }

                    return@map it
                }
                ?.takeIf {
                    // Elevation is produced only when at least one waypoint has a real altitude;
                    // otherwise fullEncoded stays null.
                    it.isNotEmpty() && it.any { waypoint -> waypoint.altitude != null }
                }?.let {
                    // Missing altitudes become 0 so positions still line up with the waypoints,
                    // e.g. altitudes 10.4, null, 12.6 give 10, 0, 13 before delta encoding.
                    it.map { waypoint -> waypoint.altitude?.roundToLong() ?: 0L }.encodeDeltas()
                }
        )

        // The new shape keeps the routing fields but not the stroke styling, which falls back to
        // null.
        return Route(
            length = distanceInMeters,
            elevation = elevation,
            shape = RouteShape(
                shapeEncoded = shapeEncoded,
                waypointsEncoded = waypointsEncoded,
                waypointsType = waypointsType,
                routingEngineMode = routingEngineMode,
                waypoints = waypoints
            ),
            source = source
        )
    }

    fun asRouteV1(
        /**
         * Epoch milliseconds.
         */
        timestampMillis: Long = Instant.now().toEpochMilli()
    ): RouteV1 {
        return RouteV1(
            id = 0,
            creationDate = timestampMillis / 1000,
            activityId = 0,
            distance = polyline.lengthMeters(),
            shape = shapeEncoded,
            elevation = RouteElevationV1(
                encodedData = this.waypoints
                    ?.map {
                        // NaN altitudes are treated as missing
                        if (it.altitude?.isNaN() == true) {
                            return@map it.copy(altitude = null)
                        }

                        return@map it
                    }
                    ?.takeIf {
                        it.isNotEmpty() && it.any { waypoint -> waypoint.altitude != null }
                    }?.let {
                        it.map { waypoint -> waypoint.altitude?.roundToLong() ?: 0L }.encodeDeltas()
                    }
            )
        )
    }

    fun removeLastPoint(): RouteShape {
        val newWaypoints = waypoints.orEmpty().toMutableList()
        // Throws NoSuchElementException when there are no waypoints, so callers may only remove a
        // point when at least one exists.
        newWaypoints.removeLast()

        return copy(
            shapeEncoded = if (newWaypoints.size <= 1) null else shapeEncoded,
            waypointsEncoded = newWaypoints.map { it.asPoint() }.encodePolyline(),
            waypointsType = (waypointsType ?: "").dropLast(1),
            waypoints = newWaypoints
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(shapeEncoded)
        out.writeString(waypointsEncoded)
        out.writeString(waypointsType)
        // Nullable non-string fields are written as a 0 or 1 presence flag followed by the value;
        // the mode is written by its enum name.
        if (routingEngineMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(routingEngineMode.name)
        }
        if (waypoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(waypoints.size)
            // The count is written before the waypoints so the reader knows how many to read back.
            waypoints.forEach { it.writeToParcel(out, flags) }
        }
        out.writeString(strokeColor)
        if (strokeWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(strokeWidth)
        }
        if (strokeOpacity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(strokeOpacity)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteShape> = object : Parcelable.Creator<RouteShape> {
            // Fields must be read in exactly the order writeToParcel wrote them; any mismatch
            // shifts every later read.
            override fun createFromParcel(parcel: Parcel): RouteShape {
                val shapeEncoded = parcel.readString()
                val waypointsEncoded = parcel.readString()
                val waypointsType = parcel.readString()
                // valueOf throws if the written name does not match any enum constant.
                val routingEngineMode = if (parcel.readInt() == 0) null else RouteShapeMode.valueOf(parcel.readString()!!)
                val waypointsCount = if (parcel.readInt() == 0) null else parcel.readInt()
                val waypoints = waypointsCount?.let { count ->
                    ArrayList<RouteShapeWaypoint>(count).also { list ->
                        repeat(count) {
                            list.add(RouteShapeWaypoint.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
                val strokeColor = parcel.readString()
                val strokeWidth = if (parcel.readInt() == 0) null else parcel.readInt()
                val strokeOpacity = if (parcel.readInt() == 0) null else parcel.readFloat()

                return RouteShape(
                    shapeEncoded = shapeEncoded,
                    waypointsEncoded = waypointsEncoded,
                    waypointsType = waypointsType,
                    routingEngineMode = routingEngineMode,
                    waypoints = waypoints,
                    strokeColor = strokeColor,
                    strokeWidth = strokeWidth,
                    strokeOpacity = strokeOpacity
                )
            }

            override fun newArray(size: Int): Array<RouteShape?> = arrayOfNulls(size)
        }
    }
}
