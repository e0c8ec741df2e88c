/*
 * Carries a newsletter id and whether the user is subscribed to it, and can be passed between
 * Android components through a Parcel.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable

data class Newsletter(val id:String, var isSubscribed:Boolean):Parcelable{
    /**
     * Reads fields in the order writeToParcel writes them: first the id string, then an int where
     * any nonzero value means subscribed.
     */
    constructor(p:Parcel) : this(p.readString()!!, p.readInt()!=0)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Newsletter> {
            override fun createFromParcel(p:Parcel):Newsletter{ return Newsletter(p) }
            override fun newArray(size:Int) = arrayOfNulls<Newsletter>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(p:Parcel, f:Int){
        p.writeString(id)
        p.writeInt(if(isSubscribed) 1 else 0)
    }
}
