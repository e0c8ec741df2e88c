/*
 * Holds the start and end place names of a version 1 route, both nullable.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

@Keep
data class RouteLocationV1(
    val startName: String?,
    val endName: String?,
)
