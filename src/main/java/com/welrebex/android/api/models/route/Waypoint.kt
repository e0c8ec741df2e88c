/*
 * A geographic point with a type that can be turned into a map LatLng. It is parcelled as
 * latitude, longitude and the type's constant name, and read back in that same order.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class Waypoint(
    val latitude: Double,
    val longitude: Double,
    val type: WaypointType
) : Parcelable {
    companion object {
        @JvmField val CREATOR = Creator()
    }

    /**
     * Returns a new instance with the same latitude, longitude and type.
     */
    fun copy(): Waypoint {
        return Waypoint(this.latitude, this.longitude, this.type)
    }

    fun toLatLng(): LatLng {
        return LatLng(this.latitude, this.longitude)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeDouble(this@Waypoint.latitude)
            writeDouble(this@Waypoint.longitude)
            // Stores the constant name, such as MANUAL, not the Gson value M, because Creator
            // looks the type up with valueOf.
            writeString(this@Waypoint.type.name)
        }
    }

    class Creator : Parcelable.Creator<Waypoint> {
        override fun createFromParcel(parcel: Parcel): Waypoint {
            val latitude = parcel.readDouble()
            val longitude = parcel.readDouble()
            // valueOf throws if the name matches no WaypointType constant, and !! throws if the
            // string is null.
            val type = WaypointType.valueOf(parcel.readString()!!)

            return Waypoint(latitude, longitude, type)
        }

        override fun newArray(size: Int): Array<Waypoint?> = arrayOfNulls(size)
    }
}
