/*
 * Holds a report's reason and optional comment, which Gson maps to JSON under snake_case names. It
 * implements Parcelable so it can be passed between Android components.
 */
package com.welrebex.android.api.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Report(
        @SerializedName("reported_for")
        val reportedFor: String,
        @SerializedName("report_comment")
        val reportedComment: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reportedFor)
        parcel.writeString(reportedComment)
    }

    class Creator : Parcelable.Creator<Report> {
        override fun createFromParcel(source: Parcel): Report {
            // Reads the fields in the order writeToParcel wrote them, and a null reason throws.
            return Report(source.readString()!!, source.readString())
        }

        override fun newArray(size: Int): Array<Report?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposes CREATOR as a static field, as Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = Creator()
    }


}
