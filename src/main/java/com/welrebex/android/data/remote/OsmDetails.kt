/*
 * Parcelable wrapper around a single RoadClasses value; writing and reading both delegate wholly
 * to RoadClasses, so the parcel holds no fields of its own.
 */
package com.welrebex.android.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class OsmDetails(
    val roadClass: RoadClasses
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        roadClass.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OsmDetails> = OsmDetailsCreator()
    }

    class OsmDetailsCreator : Parcelable.Creator<OsmDetails> {
        /**
         * Reads through RoadClasses.CREATOR, matching writeToParcel, which writes through
         * roadClass itself.
         */
        override fun createFromParcel(parcel: Parcel) = OsmDetails(roadClass = RoadClasses.CREATOR.createFromParcel(parcel))
        override fun newArray(size: Int) = arrayOfNulls<OsmDetails>(size)
    }
}
