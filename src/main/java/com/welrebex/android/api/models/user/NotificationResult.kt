/*
 * Wraps a list of notifications and parcels it as a count followed by each Notification written in
 * turn.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class NotificationResult(val notifications:List<Notification>):Parcelable {
    /**
     * Reads the count, presizes the list to it, and decodes that many Notifications in sequence; a
     * count of 0 gives an empty list.
     */
    constructor(p:Parcel) : this(p.readInt().let{ size -> ArrayList<Notification>(size).also{ l -> repeat(size) { l.add(Notification.CREATOR.createFromParcel(p)) } } })

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<NotificationResult> {
            override fun createFromParcel(p:Parcel):NotificationResult{ return NotificationResult(p) }
            override fun newArray(size:Int) = arrayOfNulls<NotificationResult>(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(p:Parcel, f:Int) {
        p.writeInt(notifications.size)
        for(n in notifications) n.writeToParcel(p,0)
    }
}
