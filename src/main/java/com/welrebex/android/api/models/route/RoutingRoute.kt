/*
 * Stores an ordered, mutable list of waypoints with a travel mode and converts the waypoints to
 * map LatLngs. It writes and reads itself in a Parcel in a fixed order: the waypoint count, then
 * each waypoint, then the mode's constant name.
 */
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
     * Copies each waypoint into a new list, so the copy's list can be changed without touching
     * this one.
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

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // write all waypoints
            writeInt(this@RoutingRoute.waypoints.size)
            this@RoutingRoute.waypoints.forEach {
                it.writeToParcel(parcel, 0)
            }

            // write routing mode name
            writeString(this@RoutingRoute.mode.name)
        }
    }

    class Creator : Parcelable.Creator<RoutingRoute> {
        override fun createFromParcel(parcel: Parcel): RoutingRoute {
            // Must read in the order writeToParcel wrote. With two waypoints that is the count 2,
            // then two latitude, longitude and type groups, then the mode name.
            val waypointsSize = parcel.readInt()
            val waypoints: MutableList<Waypoint> = mutableListOf()
            repeat(waypointsSize) {
                waypoints.add(Waypoint.CREATOR.createFromParcel(parcel))
            }

            // The mode is stored as its constant name, such as BIKE, not its title bike. valueOf
            // throws on an unknown name, and !! throws if the string is null.
            val mode = RoutingRouteMode.valueOf(parcel.readString()!!)

            return RoutingRoute(waypoints, mode)
        }

        override fun newArray(size: Int): Array<RoutingRoute?> = arrayOfNulls(size)
    }
}
