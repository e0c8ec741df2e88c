/*
 * Holds one notification that Gson builds from snake_case timestamp keys, and writes it into a
 * Parcel with its NotificationData nested at the end.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Notification(val id:String, val type:NotificationType?, @SerializedName("created_at") val createdAt:Long, @SerializedName("read_at") val readAt:Long?, val data:NotificationData):Parcelable {
    /**
     * Each nullable field is preceded by an int flag, 1 when present and 0 when absent, so the
     * read order here must match writeToParcel exactly or every later field is misread.
     */
    constructor(p:Parcel) : this(p.readString()!!, if(p.readInt()!=0) NotificationType.valueOf(p.readString()!!) else null, p.readLong(),  if(p.readInt()!=0) p.readLong() else null, NotificationData.CREATOR.createFromParcel(p))

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<Notification> {
            override fun createFromParcel(p:Parcel):Notification{ return Notification(p) }
            override fun newArray(size:Int) = arrayOfNulls<Notification>(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(p:Parcel, f:Int) {
        p.writeString(id)
        if(type!=null) {
            p.writeInt(1)
            // Written as the enum constant name so that valueOf can restore it on read.
            p.writeString(type.name)
        } else p.writeInt(0)
        p.writeLong(createdAt)
        if(readAt!=null) {
            p.writeInt(1)
            p.writeLong(readAt)
        } else p.writeInt(0)
        data.writeToParcel(p, 0)
    }
}
