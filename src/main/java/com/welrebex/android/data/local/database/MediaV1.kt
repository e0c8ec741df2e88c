/*
 * Gson model for a media item whose three image URLs each accept either a "src_" or a "url_" JSON
 * key.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MediaV1(
    val id: Long? = null,
    @SerializedName(value = "src_thumbnail", alternate = ["url_thumbnail"]) val thumbnail: String? = null,
    @SerializedName(value = "src_full_image", alternate = ["url_full_image"]) val full: String? = null,
    private val title: String? = null,
    @SerializedName(value = "src_master_image", alternate = ["url_master_image"]) val master: String? = null,
)
