/*
 * Holds a route thumbnail's URL, shape and size, all nullable, and is Parcelable. Each nullable
 * enum is written as an int flag: 0 for null, or 1 followed by the enum name. The Parcel
 * constructor reads URL, shape and size back in exactly that order.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class RouteThumbnail(
    val url: String?,
    val shape: RouteThumbnailShape?,
    val size: RouteThumbnailSize?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if ((parcel.readInt() == 0)) null else RouteThumbnailShape.valueOf(parcel.readString()!!),
        if ((parcel.readInt() == 0)) null else RouteThumbnailSize.valueOf(parcel.readString()!!)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(url)
            if (shape == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(shape.name)
            }
            if (size == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(size.name)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RouteThumbnail> {
        override fun createFromParcel(parcel: Parcel): RouteThumbnail {
            return RouteThumbnail(parcel)
        }

        override fun newArray(size: Int): Array<RouteThumbnail?> {
            return arrayOfNulls(size)
        }
    }
}
