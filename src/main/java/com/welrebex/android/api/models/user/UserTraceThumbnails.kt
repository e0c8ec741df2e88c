/*
 * Holds small and full square image URLs, either of which may be null, mapped from Gson keys and
 * passed through a Parcel as two strings.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class UserTraceThumbnails(
    @SerializedName("url_square_small") val urlSquareSmall: String?,
    @SerializedName("url_square_full") val urlSquareFull: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(urlSquareSmall)
        parcel.writeString(urlSquareFull)
    }

    companion object CREATOR : Parcelable.Creator<UserTraceThumbnails> {
        override fun createFromParcel(parcel: Parcel): UserTraceThumbnails {
            // Reads in the same order writeToParcel writes, small then full; nulls pass through
            // unchanged because both properties are nullable.
            return UserTraceThumbnails(
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserTraceThumbnails?> {
            return arrayOfNulls(size)
        }
    }
}
