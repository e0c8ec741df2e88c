/*
 * Wraps a single SaveRoute for parcelling. It writes nothing of its own, so its parcel layout is
 * exactly SaveRoute's, and Creator simply passes the parcel on to SaveRoute.CREATOR.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable

data class SaveRouteContainer(
    val route: SaveRoute
): Parcelable {
    companion object {
        @JvmField val CREATOR = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            route.writeToParcel(this, 0)
        }
    }

    class Creator : Parcelable.Creator<SaveRouteContainer> {
        override fun createFromParcel(parcel: Parcel): SaveRouteContainer {
            return SaveRouteContainer(
                SaveRoute.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SaveRouteContainer?> = arrayOfNulls(size)
    }
}
