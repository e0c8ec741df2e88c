/*
 * Carries a user's account and profile data, with Gson mapping the JSON keys given in the
 * annotations onto the properties, and lets the object travel in a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle fields in exactly the same order: four strings, the
 * activities list, then four nullable flags. Each nullable list or Boolean is preceded by an int
 * marker so that null survives the round trip.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserProfile(
    val email: String? = null,
    val password: String? = null,
    @SerializedName("firstname") val firstName: String? = null,
    val username: String? = null,
    val activities: List<RouteActivity>? = null,
    @SerializedName("welrebex_product") val welreBexProduct: Boolean? = null,
    @SerializedName("welrebex_partner") val welreBexPartner: Boolean? = null,
    @SerializedName("registration_complete") val registrationComplete: Boolean? = null,
    @SerializedName("isPublic") val isPublic: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(password)
        dest.writeString(firstName)
        dest.writeString(username)

        // The layout is 1, the count, then each RouteActivity's own parcel data, or a single 0
        // when the list is null. An empty list writes 1 then 0, so it comes back empty, not null.
        if (activities != null) {
            dest.writeInt(1)
            dest.writeInt(activities.size)
            for (activity in activities) {
                activity.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

        // Each nullable Boolean takes two ints when set (1, then 1 or 0 for the value) and a
        // single 0 when null; for example, false writes 1, 0.
        if (welreBexProduct != null) {
            dest.writeInt(1)
            dest.writeInt(if (welreBexProduct) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        if (welreBexPartner != null) {
            dest.writeInt(1)
            dest.writeInt(if (welreBexPartner) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        if (registrationComplete != null) {
            dest.writeInt(1)

            dest.writeInt(if (registrationComplete) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        if (isPublic != null) {
            dest.writeInt(1)
            dest.writeInt(if (isPublic) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(parcel: Parcel): UserProfile {

            return UserProfile(
                email = parcel.readString(),
                password = parcel.readString(),
                firstName = parcel.readString(),
                username = parcel.readString(),
                activities = if (parcel.readInt() != 0) {
                    // Reads back exactly count RouteActivity entries; a count of 0 skips the loop
                    // and gives an empty list.
                    var count = parcel.readInt()
                    val list = ArrayList<RouteActivity>(count)

                    while (count != 0) {
                        list.add(RouteActivity.CREATOR.createFromParcel(parcel))
                        count--
                    }

                    list
                } else {
                    null
                },
                welreBexProduct = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else {
                    null
                },
                welreBexPartner = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else {
                    null
                },
                registrationComplete = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else {
                    null
                },
                isPublic = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else {
                    null
                }

            )
        }

        override fun newArray(size: Int): Array<UserProfile?> {
            return arrayOfNulls(size)
        }
    }
}
