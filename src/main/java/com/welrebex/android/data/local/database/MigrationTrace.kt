/*
 * Holds one legacy trace row read during migration, all columns nullable.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

@Keep
data class MigrationTrace(
    val id: Int?,
    val data: String?,
    val status: Int?,
)
