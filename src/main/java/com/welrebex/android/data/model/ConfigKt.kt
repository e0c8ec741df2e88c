@file:JvmName("ConfigKt")

package com.welrebex.android.data.model

// Caps the requested zoom at the configured default zoom; without any value the zoom is 16.
fun getMaxDownloadZoom(download: ConfigTilesDownload?, initialZoom: Int? = null): Int = when (initialZoom) {
    null -> download?.defaultZoomLevel ?: 16
    else -> download?.defaultZoomLevel?.coerceAtMost(initialZoom) ?: initialZoom
}
