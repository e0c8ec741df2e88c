/*
 * Holds the media settings from config JSON: the media endpoint URL, the largest allowed width or
 * height for a full image, the most media allowed per route, and the JPEG compression quality. It
 * implements Parcelable by hand, writing and reading the four fields in one fixed order. equals
 * and hashCode cover exactly those four fields.
 */
package com.welrebex.android.api.models.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfigMedia(
    @SerializedName("route_media_url_endpoint") val routeMediaUrlEndpoint: String,
    @SerializedName("route_media_full_image_size_max_width_or_height") val routeMediaFullImageSizeMaxWidthOrHeight: Int,
    @SerializedName("route_media_max_number_per_route") val routeMediaMaxNumberPerRoute: Int,
    @SerializedName("jpeg_compression_quality") val jpegCompressionQuality: Int
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the read order in createFromParcel, or the three ints would land
     * in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(routeMediaUrlEndpoint)
        parcel.writeInt(routeMediaFullImageSizeMaxWidthOrHeight)
        parcel.writeInt(routeMediaMaxNumberPerRoute)
        parcel.writeInt(jpegCompressionQuality)
    }

    companion object CREATOR : Parcelable.Creator<ConfigMedia> {
        override fun createFromParcel(`in`: Parcel): ConfigMedia {
            // The !! relies on writeToParcel having written the non-null endpoint; a null string
            // here throws.
            return ConfigMedia(`in`.readString()!!, `in`.readInt(), `in`.readInt(), `in`.readInt())
        }

        override fun newArray(size: Int): Array<ConfigMedia?> {
            return arrayOfNulls(size)
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigMedia) return false

        if (routeMediaUrlEndpoint != other.routeMediaUrlEndpoint) return false
        if (routeMediaFullImageSizeMaxWidthOrHeight != other.routeMediaFullImageSizeMaxWidthOrHeight) return false
        if (routeMediaMaxNumberPerRoute != other.routeMediaMaxNumberPerRoute) return false
        if (jpegCompressionQuality != other.jpegCompressionQuality) return false

        return true
    }

    /**
     * Each field is folded in with a multiplier of 31, so the same values in different fields give
     * different hashes.
     */
    override fun hashCode(): Int {
        var result = routeMediaUrlEndpoint.hashCode()
        result = 31 * result + routeMediaFullImageSizeMaxWidthOrHeight
        result = 31 * result + routeMediaMaxNumberPerRoute
        result = 31 * result + jpegCompressionQuality
        return result
    }
}
