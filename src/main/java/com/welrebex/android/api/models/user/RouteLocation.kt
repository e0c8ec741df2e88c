/*
 * Holds a place's name, country and two administrative area levels, all optional, mapped from
 * snake_case JSON keys and parcelled as four strings.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so equality is by reference and there is no generated copy or
 * toString.
 */
class RouteLocation(val name:String?, val country:String?, @SerializedName("admin_area") val adminArea:String?, @SerializedName("sub_admin_area") val subAdminArea:String?):Parcelable{
    /**
     * Strings are read in the order writeToParcel writes them, and a field written as null comes
     * back as null.
     */
    constructor(p:Parcel) : this(p.readString(), p.readString(), p.readString(), p.readString())

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RouteLocation> {
            override fun createFromParcel(p:Parcel):RouteLocation{ return RouteLocation(p) }
            override fun newArray(size:Int) = arrayOfNulls<RouteLocation>(size)
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(p:Parcel, f: Int){
        p.writeString(name)
        p.writeString(country)
        p.writeString(adminArea)
        p.writeString(subAdminArea)
    }
}
