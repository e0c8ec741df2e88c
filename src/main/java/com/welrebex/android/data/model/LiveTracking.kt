/*
 * Holds a live-tracking hash together with its URL.
 */
package com.welrebex.android.data.model

data class LiveTracking(
    val hash: String,
    val url: String
)
