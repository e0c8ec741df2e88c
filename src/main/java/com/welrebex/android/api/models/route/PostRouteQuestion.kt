/*
 * Holds one answer as an id and answer pair of ints, which PostRouteFeedback writes inline with no
 * class header.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable

data class PostRouteQuestion(val id: Int, val answer: Int) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The id is written before the answer, and the Parcel constructor reads them back in that
     * order, so changing only one side would swap the two values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(answer)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PostRouteQuestion> {
        override fun createFromParcel(parcel: Parcel): PostRouteQuestion = PostRouteQuestion(parcel)
        override fun newArray(size: Int): Array<PostRouteQuestion?> {
            return arrayOfNulls(size)
        }
    }
}
