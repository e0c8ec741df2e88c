/*
 * Holds a usage duration in seconds, its consumption time as text, and an app id.
 */
package com.welrebex.android.data.model

import androidx.annotation.Keep

@Keep
data class TileProviderLayerStats(
    val durationInSecond: Long,
    val consumedAt: String,
    val appId: Int = 2,
)
