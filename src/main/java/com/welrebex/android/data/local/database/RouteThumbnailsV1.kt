/*
 * Holds two optional thumbnail URLs for a route, read from or written to JSON under snake_case
 * keys.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class RouteThumbnailsV1(
    @SerializedName("url_square_small") val urlSquareSmall: String?,

    @SerializedName("url_square_full") val urlSquareFull: String?
)
