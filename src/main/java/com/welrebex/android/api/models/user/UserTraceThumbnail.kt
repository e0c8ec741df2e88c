/*
 * Holds a thumbnail URL and a full-image URL under their Gson keys, and writes both strings to a
 * Parcel in that order.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserTraceThumbnail(
    @SerializedName("url_thumbnail") val thumb: String,
    @SerializedName("url_full_image") val full: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thumb)
        parcel.writeString(full)
    }

    companion object CREATOR : Parcelable.Creator<UserTraceThumbnail> {
        override fun createFromParcel(parcel: Parcel): UserTraceThumbnail {
            // The !! asserts that both strings read back are non-null, matching the non-null
            // properties; a null in the parcel throws here.
            return UserTraceThumbnail(
                parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UserTraceThumbnail?> {
            return arrayOfNulls(size)
        }
    }
}
