/*
 * Wraps a list of reviews and puts it in a Parcel as a count followed by each RouteFeedback
 * written inline.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable

data class RouteFeedbackList(val reviews: List<RouteFeedback>) : Parcelable {
    constructor(parcel: Parcel) : this(
        ArrayList<RouteFeedback>().apply {
            val routeListSize = parcel.readInt()
            for (i in 0 until routeListSize)
                add(RouteFeedback.CREATOR.createFromParcel(parcel))
        }
    )

    /**
     * Each entry is written with no class header and read back through RouteFeedback.CREATOR, so
     * the count must match the number of records, and an empty list writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(reviews.size)
        for (feedback in reviews)
            feedback.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteFeedbackList> {
        override fun createFromParcel(parcel: Parcel): RouteFeedbackList {
            return RouteFeedbackList(parcel)
        }

        override fun newArray(size: Int): Array<RouteFeedbackList?> {
            return arrayOfNulls(size)
        }
    }
}
