/*
 * A mutable payload for saving a route, with a default for every field. Fields are parcelled one
 * by one in declaration order, and Creator reads them back in the same order. The nullable
 * waypoint list is framed by a presence flag and a count, and the two OSM detail fields go through
 * Java serialization.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SaveRoute(
    var activity: Int = 0,
    var description: String? = null,
    var is_private: Boolean = false,
    var lengthInMeter: Long = 0,
    var name: String? = null,
    var routingEngineMode: String? = null,
    var pointShapeEncoded: String? = null,
    var waypoints: List<Waypoint>? = null,
    var osmDetails: Serializable? = null,
    var osmRawDetails: Serializable? = null
): Parcelable {

    companion object  {
        @JvmField val CREATOR = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(activity)
            writeString(description)
            // The Boolean is stored as the int 1 or 0. Reading treats any non-zero value as true.
            writeInt(if (is_private) { 1 } else { 0 })
            writeLong(lengthInMeter)
            writeString(name)
            writeString(routingEngineMode)
            writeString(pointShapeEncoded)
            // The presence flag comes first so that null and empty lists stay distinct. Null
            // writes only 0, an empty list writes 1 then 0, and three waypoints write 1, then 3,
            // then the three waypoints.
            this@SaveRoute.waypoints?.let {
                writeInt(1)
                writeInt(it.size)
                it.forEach { waypoint ->
                    waypoint.writeToParcel(parcel, 0)
                }
            } ?: run {
                writeInt(0)
            }
            writeSerializable(osmDetails)
            writeSerializable(osmRawDetails)
        }
    }

    class Creator : Parcelable.Creator<SaveRoute> {
        /**
         * Reads must follow writeToParcel's order exactly, because one shifted read misaligns
         * every field after it.
         */
        override fun createFromParcel(parcel: Parcel): SaveRoute {
            val activity = parcel.readInt()
            val description = parcel.readString()
            val isPrivate = parcel.readInt() != 0
            val lengthInMeter = parcel.readLong()
            val name = parcel.readString()
            val routingEngineMode = parcel.readString()
            val pointShapeEncoded = parcel.readString()

            // Rebuilds the list only when the flag is non-zero, reading the count and then that
            // many waypoints. The result is a MutableList even though the field is declared as
            // List.
            val waypoints: MutableList<Waypoint>? =
                if (parcel.readInt() != 0) {
                    val waypointsSize = parcel.readInt()
                    mutableListOf<Waypoint>().apply {
                        repeat(waypointsSize) {
                            this.add(
                                Waypoint.CREATOR.createFromParcel(parcel)
                            )
                        }
                    }
                } else {
                    null
                }
            val osmDetails = parcel.readSerializable()
            val osmRawDetails = parcel.readSerializable()

            return SaveRoute(
                activity, description, isPrivate, lengthInMeter, name,
                routingEngineMode, pointShapeEncoded, waypoints,
                osmDetails, osmRawDetails
            )
        }

        override fun newArray(size: Int): Array<SaveRoute?> = arrayOfNulls(size)
    }
}
