/*
 * Wraps the notification ids sent under notification_ids and parcels them as one string list.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NotificationRead(@SerializedName("notification_ids") val notificationIds:List<String>):Parcelable {
    /**
     * createStringArrayList returns null only when a null list was written, and writeToParcel
     * always writes a non-null list, so the assertion holds for parcels that this class produced.
     */
    constructor(p:Parcel) : this(p.createStringArrayList()!!)

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<NotificationRead> {
            override fun createFromParcel(p:Parcel): NotificationRead { return NotificationRead(p) }
            override fun newArray(size:Int) = arrayOfNulls<NotificationRead>(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(p:Parcel, f:Int) = p.writeStringList(notificationIds)
}
