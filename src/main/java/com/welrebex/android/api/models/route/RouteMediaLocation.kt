/*
 * Holds a latitude and longitude pair and puts it in a Parcel as two doubles.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable

/** Route media location model */
data class RouteMediaLocation(val latitude: Double, val longitude: Double) : Parcelable {

    /**
     * Reads latitude first and longitude second, matching writeToParcel. RouteMedia stores these
     * two doubles right after its presence flag of 1.
     */
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteMediaLocation> {
        override fun createFromParcel(parcel: Parcel): RouteMediaLocation {
            return RouteMediaLocation(parcel)
        }

        override fun newArray(size: Int): Array<RouteMediaLocation?> {
            return arrayOfNulls(size)
        }
    }
}
