/*
 * Tracks a download's progress and failed tile count so a matching Download can be checked for
 * changes.
 */
package com.welrebex.android.data.model

data class DownloadProgress(
    val id: Long = 0,
    val progress: Int? = null,
    val failedTileCount: Int = 0,
) {
    fun needToUpdateDownload(download: Download): Boolean {
        // For example, with id 5 and progress 40 against a download with id 5 and progress 30,
        // this returns true; a different id always gives false.
        return download.id == id && (download.progress != progress || download.failedTileCount != failedTileCount)
    }
}
