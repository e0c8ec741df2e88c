/*
 * Carries search filters as a Set of Long activity values, so duplicate values collapse.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep

@Keep
data class SearchFilters(
    val activities: Set<Long>,
)
