/*
 * Gson reads and writes the lowercase serialized values, while Converter maps to and from the
 * uppercase constant names, so fromName("gpx") throws.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

/**
 * Type of transfer supported by an {@link Device}.
 */
enum class DeviceTransferType {
    @SerializedName("gpx")
    GPX,

    @SerializedName("direct")
    DIRECT;

    class Converter {
        fun fromName(type: String): DeviceTransferType {
            return valueOf(type)
        }

        fun getName(type: DeviceTransferType): String {
            return type.name
        }
    }
}
