/*
 * Holds a folder's route count and a thumbnail URL that may be null.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep

@Keep
data class FavoriteFolder(
        val routesCount: Int,
        val thumbnailUrl: String?
)
