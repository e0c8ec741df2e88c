/*
 * Describes one image by an id, three image source strings, a title and an optional location, and
 * supports both Gson JSON mapping and Parcel transfer. The location is stored behind an int
 * presence flag, so both parcel methods must keep the same field order.
 */
package com.welrebex.android.api.models.route

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson accepts either the src_ or the url_ key for each image field and writes the src_ key. Every
 * parameter defaults to null, so the class also has a no-argument constructor.
 */
data class RouteMedia(
    val id: String? = null,
    @SerializedName(value = "src_master_image", alternate = ["url_master_image"])
    val master: String? = null,
    @SerializedName(value = "src_thumbnail", alternate = ["url_thumbnail"])
    val thumbnail: String? = null,
    @SerializedName(value = "src_full_image", alternate = ["url_full_image"])
    val media: String? = null,
    val title: String? = null,
    val location: RouteMediaLocation? = null
) : Parcelable {
    /**
     * A nonzero flag means a RouteMediaLocation follows, and zero gives a null location. This
     * matches the 1 or 0 that writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) RouteMediaLocation.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(master)
        parcel.writeString(thumbnail)
        parcel.writeString(media)
        parcel.writeString(title)
        if (location != null) {
            parcel.writeInt(1)
            location.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteMedia> {
        override fun createFromParcel(parcel: Parcel): RouteMedia {
            return RouteMedia(parcel)
        }

        override fun newArray(size: Int): Array<RouteMedia?> {
            return arrayOfNulls(size)
        }
    }
}
