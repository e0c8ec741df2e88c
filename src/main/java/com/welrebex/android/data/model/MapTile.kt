/*
 * Identifies one downloaded map tile and resolves where its JPEG sits in the cache.
 */
package com.welrebex.android.data.model

import java.io.File

data class MapTile(
    val downloadId: Long,
    val tileLayerId: String,
    val x: Int,
    val y: Int,
    val zoom: Int
) {
    fun toFile(cacheDir: File): File {
        // Example: layer "a", zoom 12, y 5, x 7 gives cacheDir/tiles/a/12/5/7.jpg, so the row
        // comes before the column.
        return File(
            File(cacheDir, "/tiles/$tileLayerId/$zoom/$y/"),
            "$x.jpg"
        )
    }
}
