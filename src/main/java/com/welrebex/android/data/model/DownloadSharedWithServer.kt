/*
 * Holds a download id and whether it is shared with the server.
 */
package com.welrebex.android.data.model

data class DownloadSharedWithServer(
    val id: Long = 0,
    val sharedWithServer: Boolean = false,
)
