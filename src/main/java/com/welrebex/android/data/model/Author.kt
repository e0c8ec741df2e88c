/*
 * Identifies an author by a hash, with optional names and visibility. The fields are parcelled in
 * declaration order, and the tri-state isPublic is encoded as a presence flag followed by its
 * value.
 */
package com.welrebex.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class Author(
    val hash: String,
    val username: String?,
    val firstname: String?,
    val isPublic: Boolean?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(hash)
        out.writeString(username)
        out.writeString(firstname)
        // The three states map to ints as follows: null writes 0, true writes 1 then 1, and false
        // writes 1 then 0.
        if (isPublic == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if (isPublic) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<Author> {
        /**
         * The presence flag decides whether a second int is consumed, which keeps the reads
         * aligned with writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = Author(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<Author>(size)
    }

    @Suppress("UNUSED")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = Creator()
    }
}
