/*
 * Carries a named place with optional administrative area, sub-area and country, and moves it
 * across Android Parcel boundaries by writing four strings in a fixed order that CREATOR reads
 * back in the same order.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class RouteLocation(
    val name: String,

    val adminArea: String?,

    val subAdminArea: String?,

    val country: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(adminArea)
        out.writeString(subAdminArea)
        out.writeString(country)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteLocation> = object : Parcelable.Creator<RouteLocation> {
            // Reads in writeToParcel's order; name is asserted non-null, so a parcel whose first
            // string is null makes this throw.
            override fun createFromParcel(parcel: Parcel): RouteLocation = RouteLocation(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<RouteLocation?> = arrayOfNulls(size)
        }
    }
}
