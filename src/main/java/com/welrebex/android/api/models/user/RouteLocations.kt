/*
 * Pairs an optional start and end RouteLocation and moves both through a Parcel with a presence
 * flag before each. Its getters prefer the start's value, then the end's, then an empty string.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable

class RouteLocations(val start: RouteLocation?, val end: RouteLocation?) : Parcelable {

    constructor(parcel: Parcel) : this(
        start = if (parcel.readInt() != 0) RouteLocation.CREATOR.createFromParcel(parcel) else null,
        end = if (parcel.readInt() != 0) RouteLocation.CREATOR.createFromParcel(parcel) else null
    )

    fun getStartName() = start?.name ?: ""
    fun getEndName() = end?.name ?: ""
    /**
     * A start whose name is null also falls through: a start name of null and an end name of
     * "Pier" yields "Pier".
     */
    fun getLocality() = start?.name ?: end?.name ?: ""

    fun getCountry() = start?.country ?: end?.country ?: ""
    fun getAdminArea() = start?.adminArea ?: end?.adminArea ?: ""
    fun getSubAdminArea() = start?.subAdminArea ?: end?.subAdminArea ?: ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 1 then the location, or only 0, so the constructor can tell absent from present; both
     * sides must keep start before end.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (start != null) {
            dest.writeInt(1)
            start.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (end != null) {
            dest.writeInt(1)
            end.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RouteLocations> {
        override fun createFromParcel(parcel: Parcel): RouteLocations {
            return RouteLocations(parcel)
        }

        override fun newArray(size: Int): Array<RouteLocations?> {
            return arrayOfNulls(size)
        }
    }
}
