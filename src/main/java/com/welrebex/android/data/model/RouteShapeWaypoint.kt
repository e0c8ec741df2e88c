/*
 * Holds one route-shape waypoint with its coordinates, its type and an optional altitude. It
 * converts to a Mapbox Point or a Google Maps LatLng, and it is Parcelable. writeToParcel and the
 * Parcel constructor must use the same field order: latitude, longitude, the type's enum name,
 * then an int flag. The flag is 0 when altitude is null, or 1 followed by the altitude.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.mapbox.geojson.Point

data class RouteShapeWaypoint(
    val latitude: Double,
    val longitude: Double,
    val type: RouteShapeWaypointType,
    val altitude: Double? = null,
) : Parcelable {
    /**
     * Point.fromLngLat takes longitude first, so the fields are passed in the reverse of their
     * declared order.
     */
    fun asPoint(): Point = Point.fromLngLat(longitude, latitude)

    /** The older planner's form (Google Maps' LatLng). */
    fun asLatLng(): LatLng = LatLng(latitude, longitude)

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!.let(RouteShapeWaypointType::valueOf),
        if ((parcel.readInt() == 0)) null else parcel.readDouble(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeDouble(latitude)
            writeDouble(longitude)
            writeString(type.name)
            if (altitude == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(altitude)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RouteShapeWaypoint> {
        override fun createFromParcel(parcel: Parcel): RouteShapeWaypoint {
            return RouteShapeWaypoint(parcel)
        }

        override fun newArray(size: Int): Array<RouteShapeWaypoint?> {
            return arrayOfNulls(size)
        }
    }
}
