/*
 * Represents a geotagged image with thumbnail and full-size URLs that can serve as a paging item
 * and be written to a Parcel. Each nullable id and coordinate is stored as a presence flag
 * followed by its value. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. A single marker bitmap is rendered from a layout and kept in the
 * companion object for every instance.
 */
package com.welrebex.android.data.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.ImageView

import com.mapbox.geojson.Point

import app.resources.DrawableIds
import app.resources.LayoutIds
import app.resources.ViewIds

import app.util.captureView

import androidx.appcompat.content.res.AppCompatResources

data class Media(
    val id: Long? = null,
    val urlThumbnail: String? = null,
    val urlFullImage: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    override val index: Int = 0
) : PagingItem, Parcelable {
    /**
     * Each nullable field reads its 0/1 flag first and its value only after that, mirroring
     * writeToParcel; reordering any read shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it == 0) null else parcel.readLong() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
        parcel.readInt()
    )

    val location: Point
        get() = Point.fromLngLat(longitude ?: .0, latitude ?: .0)

    // The rendered marker is shared by all media, so it is built once and cached.
    @SuppressLint("InflateParams")
    fun toPoiBitmap(context: Context): Bitmap {
        val bitmap = bitmapCache
        return if (bitmap == null) {
            val view = LayoutInflater.from(context).inflate(LayoutIds.poiMarker, null, false)
            view.findViewById<ImageView>(ViewIds.poiIcon).setImageDrawable(AppCompatResources.getDrawable(context, DrawableIds.mediaPoi))
            val bitmapCache = view.captureView()
            Media.bitmapCache = bitmapCache
            bitmapCache
        } else {
            bitmap
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 marks null, and a flag of 1 is followed by the value.
        if (id == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeLong(id)
        }
        parcel.writeString(urlThumbnail)
        parcel.writeString(urlFullImage)
        if (latitude == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
        if (longitude == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        }
        parcel.writeInt(index)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(parcel)
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }

        /**
         * Shared by all Media instances and kept for as long as the class stays loaded once it is
         * set.
         */
        private var bitmapCache: Bitmap? = null
    }
}
