/*
 * Holds a notification's text plus optional in-app and external links, mapped from snake_case JSON
 * keys, and is also written inline inside each Notification's parcel.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NotificationData(val content:String, @SerializedName("internal_link") val internalLink:String?, @SerializedName("external_link") val externalLink:String?):Parcelable {
    /**
     * content must have been written non-null, but the two links come back as null when they were
     * written as null, so they need no presence flag.
     */
    constructor(p:Parcel) : this(p.readString()!!, p.readString(), p.readString())

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<NotificationData> {
            override fun createFromParcel(p:Parcel):NotificationData{ return NotificationData(p) }
            override fun newArray(size:Int) = arrayOfNulls<NotificationData>(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(p:Parcel, f:Int) {
        p.writeString(content)
        p.writeString(internalLink)
        p.writeString(externalLink)
    }
}
