package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class RoutingRoute(
    val waypoints: MutableList<Waypoint>,

    val mode: RoutingRouteMode
): Parcelable {
    companion object {
        @JvmField val CREATOR = Creator()
    }

    /**
     * Builds a new list of copied waypoints, so adding to one route's list never changes the
     * other. The mode is an enum constant and is shared.
     */
    fun copy(): RoutingRoute {
        return RoutingRoute(
            waypoints = this.waypoints.map { it.copy() }.toMutableList(),
            mode = this.mode
        )
    }

    fun toLatLngList(): List<LatLng> {
        return this.waypoints.map { it.toLatLng() }
    }

    override fun describeContents(): Int = 0

    /**
     * Layout is the waypoint count as an int, then each waypoint, then the mode's enum name.
     * Creator reads in this exact order, so change both together.
     */
    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.apply {
            // write all waypoints
            writeInt(this@RoutingRoute.waypoints.size)
            this@RoutingRoute.waypoints.forEach {
                it.writeToParcel(p0, 0)
            }

            // write routing mode name
            writeString(this@RoutingRoute.mode.name)
        }
    }

    class Creator : Parcelable.Creator<RoutingRoute> {
        override fun createFromParcel(p0: Parcel): RoutingRoute {
            val waypointsSize = p0.readInt()
            val waypoints: MutableList<Waypoint> = mutableListOf()
            repeat(waypointsSize) {
                waypoints.add(Waypoint.CREATOR.createFromParcel(p0))
            }

            // Throws if the string is null or names no constant, so renaming a mode breaks reading
            // parcels that hold the old name.
            val mode = RoutingRouteMode.valueOf(p0.readString()!!)

            return RoutingRoute(waypoints, mode)
        }

        override fun newArray(p0: Int): Array<RoutingRoute?> = arrayOfNulls(p0)
    }
}
