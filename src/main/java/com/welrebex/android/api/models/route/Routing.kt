/*
 * Holds one RoutingRoute and adds helpers to start an empty route for a mode, append waypoints and
 * read the last point as a LatLng. Parcelling is handed wholly to RoutingRoute, so a Routing
 * parcel has the same layout as a RoutingRoute parcel.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class Routing(
    val route: RoutingRoute
): Parcelable {
    companion object {
        @JvmField val CREATOR = Creator()

        /**
         * Starts with a fresh mutable list so that addPoint can append to it.
         */
        @JvmStatic fun getEmpty(mode: RoutingRouteMode): Routing {
            return Routing(RoutingRoute(mutableListOf(), mode))
        }
    }

    /**
     * Deep copy: the copied route gets its own waypoint list, so adding points to one Routing
     * leaves the other unchanged.
     */
    fun copy(): Routing {
        return Routing(route = this.route.copy())
    }

    fun addPoint(latitude: Double, longitude: Double, type: WaypointType): Boolean {
        return this.route.waypoints.add(
            Waypoint(latitude, longitude, type)
        )
    }

    /**
     * Builds the full LatLng list and returns its last element, or null when the route has no
     * waypoints.
     */
    fun getLastPoint(): LatLng? {
        val allPoints = this.route.toLatLngList()

        return if (allPoints.isNotEmpty()) {
            allPoints.last()
        } else {
            null
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            this@Routing.route.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<Routing> {
        override fun createFromParcel(parcel: Parcel): Routing {
            return Routing(RoutingRoute.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Routing?> = arrayOfNulls(size)
    }
}
