/*
 * Holds a single activity id and parcels it as one string; getList builds a list of these objects
 * from raw id strings.
 */
package com.welrebex.android.api.models.user

import android.os.Parcel
import android.os.Parcelable

data class RouteActivity(val id:String):Parcelable{
    constructor(p:Parcel) : this(p.readString()!!)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RouteActivity> {
            override fun createFromParcel(p:Parcel):RouteActivity{ return RouteActivity(p) }
            override fun newArray(size:Int) = arrayOfNulls<RouteActivity>(size)
        }
        @JvmStatic
        fun getList(collection:Collection<String>):List<RouteActivity> {
            // Produces one RouteActivity per element in the collection's iteration order and keeps
            // duplicates; an empty collection gives an empty list.
            return collection.toMutableList().map { RouteActivity(it) }
        }
    }

    override fun describeContents() = 0
    override fun writeToParcel(p:Parcel, f: Int) = p.writeString(id)
}
