/*
 * Describes a route folder and parcels it by hand, writing each nullable field as a presence int
 * followed by its value only when present, and createFromParcel reads the fields back in the same
 * order.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashSet

/**
 * User's route folder.
 */
data class Folder(
    val id: Long,
    val name: String,
    val isFree: Boolean?,
    val routesCount: Int,
    val thumbnailUrl: String?,
    val routeIds: Set<Long>?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeLong(id)
            writeString(name)
            // A null isFree writes 0, and a non-null value writes 1 and then 1 or 0, so false
            // becomes 1, 0.
            if (isFree == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (isFree) 1 else 0)
            }
            writeInt(routesCount)
            // writeString accepts null, so thumbnailUrl needs no presence flag.
            writeString(thumbnailUrl)
            // The route ids {3, 7} are written as 1, 2, 3, 7, that is the flag, the count and then
            // each id.
            if (routeIds == null) writeInt(0) else {
                writeInt(1)
                writeInt(routeIds.size)
                routeIds.forEach { writeLong(it) }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Folder> = object : Parcelable.Creator<Folder> {
            override fun createFromParcel(parcel: Parcel): Folder {
                val id = parcel.readLong()
                // The !! throws if a null name was written.
                val name = parcel.readString()!!
                // Only a flag of 0 means null; any other flag reads one more int.
                val isFree = when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt() != 0
                }
                val routesCount = parcel.readInt()
                val thumbnailUrl = parcel.readString()
                val routeIds = when (parcel.readInt()) {
                    0 -> null
                    else -> {
                        val count = parcel.readInt()
                        // LinkedHashSet keeps the order in which the ids were written, and it is
                        // sized from the stored count.
                        val routeIdsReadBack = LinkedHashSet<Long>(count)
                        for (i in 0 until count) routeIdsReadBack.add(parcel.readLong())
                        routeIdsReadBack
                    }
                }
                return Folder(
                    id,
                    name,
                    isFree,
                    routesCount,
                    thumbnailUrl,
                    routeIds
                )
            }

            override fun newArray(size: Int): Array<Folder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
