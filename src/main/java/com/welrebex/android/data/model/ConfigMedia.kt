/*
 * Groups media limits, image sizing, JPEG quality and report causes; Gson reads the quality from
 * an Android-specific JSON key.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class ConfigMedia(
    val fullImageSizeMaxWidthOrHeight: Int,
    @SerializedName("jpeg_compression_quality_for_android") val jpegCompressionQuality: Int,
    val maxPerRoute: Int,
    val maxPerHistoric: Int,
    val maxSelectedPerUpload: Int,
    val reportCauses: List<ConfigReportCause>,
)
