/*
 * Holds one review with its author, text, rating and creation time, the time kept both as a raw
 * long and as a ready-formatted string, and copies the review through a Parcel. The fields are
 * written and read in one fixed order, and the author is nested as a Parcelable.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable
import com.welrebex.android.api.models.Author

/** Route feedback data model */
data class RouteFeedback(
    val id: String,
    val author: Author,
    val comment: String,
    val rate: Float,
    val createdAt: Long,
    val createdAtFormatted: String
) : Parcelable {

    /**
     * Each !! throws a NullPointerException if the parcel holds null where a field is non-null, so
     * both sides must keep the same field order and types.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(RouteFeedback::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readLong(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(author, flags)
        parcel.writeString(comment)
        parcel.writeFloat(rate)
        parcel.writeLong(createdAt)
        parcel.writeString(createdAtFormatted)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteFeedback> {
        override fun createFromParcel(parcel: Parcel): RouteFeedback {
            return RouteFeedback(parcel)
        }

        override fun newArray(size: Int): Array<RouteFeedback?> {
            return arrayOfNulls(size)
        }
    }
}
