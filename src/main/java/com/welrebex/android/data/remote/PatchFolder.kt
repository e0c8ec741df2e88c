/*
 * Request body naming a folder and the route ids to add or remove.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep

@Keep
data class PatchFolder(val name: String? = null, val addRoutes: Set<Long>? = null, val removeRoutes: Set<Long>? = null)
