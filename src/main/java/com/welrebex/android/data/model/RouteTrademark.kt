/*
 * Holds a route trademark's name and logo source, both nullable, and is Parcelable. It writes the
 * two strings as name then logo source, and the Parcel constructor reads them back in the same
 * order.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class RouteTrademark(
    val name: String?,
    val logoSrc: String?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(logoSrc)
    }

    companion object CREATOR : Parcelable.Creator<RouteTrademark> {
        override fun createFromParcel(parcel: Parcel): RouteTrademark {
            return RouteTrademark(parcel)
        }

        override fun newArray(size: Int): Array<RouteTrademark?> {
            return arrayOfNulls(size)
        }
    }
}
