/*
 * Carries an entry type and a string value across a Parcel by hand, writing the enum's name and
 * then the value, and reading them back in the same order.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RouteEditSaveEntry(val type: RouteEditSaveEntryType, val value: String) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        out.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<RouteEditSaveEntry> {
        override fun createFromParcel(parcel: Parcel): RouteEditSaveEntry =
            RouteEditSaveEntry(RouteEditSaveEntryType.valueOf(parcel.readString()!!), parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<RouteEditSaveEntry>(size)
    }
}
